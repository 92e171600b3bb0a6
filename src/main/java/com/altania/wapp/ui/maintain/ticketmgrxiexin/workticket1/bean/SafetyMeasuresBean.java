/*
 * Holds one safety-measure row: a number, its content text and its implementation status. equals
 * and hashCode both use all three fields and accept null strings, so two beans with the same
 * values match in hash-based collections.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.bean;

public class SafetyMeasuresBean {
    private int number;
    private String Content;
    private String implementation;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getImplementation() {
        return implementation;
    }

    public void setImplementation(String implementation) {
        this.implementation = implementation;
    }

    public SafetyMeasuresBean(){

    }
    /**
     * Fills all three fields directly; the no-argument constructor leaves number at 0 and both
     * strings null.
     */
    public SafetyMeasuresBean(int number,String Content,String implementation){
        this.number = number;
        this.Content = Content;
        this.implementation = implementation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SafetyMeasuresBean)){
            return false;
        }
        SafetyMeasuresBean bean = (SafetyMeasuresBean)o;
        if (number != bean.number) return false;
        // Two null contents count as equal; a null on only one side makes the beans unequal.
        if (Content != null ? !Content.equals(bean.Content) : bean.Content != null) return false;
        return implementation != null ? implementation.equals(bean.implementation) : bean.implementation == null;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the 31-multiplier pattern, with 0 standing in for null strings;
        // for number 1 and both strings null the steps give 1, then 31, then 961.
        int result = number;
        result = 31 * result + (Content != null ? Content.hashCode() : 0);
        result = 31 * result + (implementation != null ? implementation.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SafetyMeasuresBean{" +
                "number=" + number +
                ", Content='" + Content + '\'' +
                ", implementation='" + implementation + '\'' +
                '}';
    }
}
