/*
 * Feeds a RecyclerView with to-do ticket rows, each showing the task text, start time, code,
 * station name and node name of one list entry. The list is replaced by setData or extended by
 * setMoreData, and each call redraws every row. onCreateViewHolder inflates a row and hooks its
 * click, and onBindViewHolder copies one entry into the row. getItemCount reports zero until a
 * list exists. Taps go to an optional listener, and the last in-range tapped position is kept in a
 * static field shared by every instance.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.bean.TodoOrDoneListBean;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.view.EllipsizingTextView;

import java.util.ArrayList;
import java.util.List;

public class OpreateTodoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Stays null until a list is passed to the constructor or to setData or setMoreData. Every
     * bind and count reads from it.
     */
    private List<TodoOrDoneListBean.TodoOrDoneList> beanList;
    /**
     * Static, so one value is shared by every adapter instance. It is written only by the row
     * click handler.
     */
    public static int position;

    private OnItemClickListener mOnItemClickListener = null;

    public OpreateTodoListAdapter(Context context){
        this.mContext = context;
    }

    public OpreateTodoListAdapter(Context context , List<TodoOrDoneListBean.TodoOrDoneList> list){
        this.mContext = context;
        this.beanList = list;
    }

    /**
     * Clears the list and then copies the new items into it, so a null argument leaves an empty
     * list rather than failing. The list passed to the constructor is cleared in place.
     */
    public void setData(List<TodoOrDoneListBean.TodoOrDoneList> temp) {
        if(beanList == null){
            beanList = new ArrayList<TodoOrDoneListBean.TodoOrDoneList>();
        }
        beanList.clear();
        if(temp != null){
            beanList.addAll(temp);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows. Unlike setData it has no null check, so temp must be a
     * non-null list for addAll.
     */
    public void setMoreData(List<TodoOrDoneListBean.TodoOrDoneList> temp){
        if(beanList == null){
            beanList = new ArrayList<TodoOrDoneListBean.TodoOrDoneList>();
        }
        beanList.addAll(temp);
        notifyDataSetChanged();
    }


    /**
     * Returns the adapter's own list rather than a copy, so callers that change it must call a
     * notify method for the view to follow.
     */
    public List<TodoOrDoneListBean.TodoOrDoneList> getData(){
        return beanList;
    }

    /**
     * pos must be a valid index. notifyItemRemoved updates only that row instead of rebinding all
     * of them.
     */
    public void removeItem(int pos){
        beanList.remove(pos);
        notifyItemRemoved(pos);
    }

    public int getItemViewType(int position){
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_listview_ticket_xiexin_todolist, parent, false);
        // 将创建的View注册点击事件
        final MyViewHolder viewHolder = new MyViewHolder(view);
        // The listener is attached once per created holder, and the position is read at click
        // time, so a recycled row reports its current item.
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row that is being removed reports a negative adapter position.
                int position = viewHolder.getAdapterPosition();
                if (mOnItemClickListener != null)
                {
                    // The listener runs before the range checks below, so it can receive a
                    // negative position.
                    mOnItemClickListener.onItemClick(beanList, v, position);
                }
                if (position < 0) {
                    return;
                }
                // Guards the static field, so it keeps its old value when the list has shrunk
                // below the tapped index. For example, with 3 items a tap on index 2 stores 2.
                if(beanList.size() > position){
                    OpreateTodoListAdapter.position = position;
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder)holder;
            // A holder can be bound before any list is set, and in that case the row keeps
            // whatever text it already has.
            if(beanList != null){
                TodoOrDoneListBean.TodoOrDoneList bean = beanList.get(position);
                if(bean != null){
                    // Applied on every bind, so each row's task text is limited to two lines.
                    myViewHolder.tvOpreateTask.setMaxLines(2);
                    myViewHolder.tvOpreateTask.setText(bean.getTask());
                    myViewHolder.tvStartTime.setText(bean.getTaskStartTime());
                    myViewHolder.tvTaskNumber.setText(bean.getCode());
                    myViewHolder.tvStationName.setText(bean.getsName());
                    myViewHolder.tvTaskNode.setText(bean.getTaskName());
                }

            }
        }
    }


    @Override
    public int getItemCount() {
        return beanList != null ? beanList.size():0;
    }


    /**
     * Looks up every child view once, when the row is created, so binding does no findViewById
     * calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        EllipsizingTextView tvOpreateTask;
        TextView tvStartTime;
        TextView tvTaskNumber;
        TextView tvTaskNode;
        TextView tvStationName;
        LinearLayout linearLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvOpreateTask = (EllipsizingTextView)itemView.findViewById(R.id.tv_opreate_task);
            tvStartTime= (TextView)itemView.findViewById(R.id.tv_task_start_time);
            tvTaskNumber= (TextView)itemView.findViewById(R.id.tv_task_number);
            tvTaskNode= (TextView)itemView.findViewById(R.id.tv_task_node);
            tvStationName= (TextView)itemView.findViewById(R.id.tv_task_station_name);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.item);
        }
    }


    /**
     * 子item 点击监听器
     */
    public interface OnItemClickListener
    {
        void onItemClick(List<?> beanList,View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 系统兼容性
     */
    private void removeGlobalOnLayoutListener(ViewTreeObserver obs,
                                              ViewTreeObserver.OnGlobalLayoutListener listener) {
        // A null observer is ignored. Below API 16 the older removal method is called, and from
        // API 16 on the newer one is used.
        if (obs == null)
            return;

        if (Build.VERSION.SDK_INT < 16) {
            obs.removeGlobalOnLayoutListener(listener);
        } else {
            obs.removeOnGlobalLayoutListener(listener);
        }

    }
}
