/*
 * Wraps the nested reply: success sits at the top level, while code, message, total and payload
 * sit one level down in DataBeanX.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.utils;

/**
 * Ticket reply {success, data: {retCode, message, total, data}}: the inner data is the payload.
 */
public class BaseDataBean {

    private boolean success;
    private DataBeanX data;

    public boolean isSuccess() {
        return success;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private String retCode;
        private String message;
        /**
         * total and data are typed Object, so Gson fills them with maps, lists, strings, booleans
         * or Double numbers. To read data as a bean, re-serialise it with GsonUtil first.
         */
        private Object total;
        private Object data;

        public String getRetCode() {
            return retCode;
        }

        public String getMessage() {
            return message;
        }

        public Object getTotal() {
            return total;
        }

        public Object getData() {
            return data;
        }
    }
}
