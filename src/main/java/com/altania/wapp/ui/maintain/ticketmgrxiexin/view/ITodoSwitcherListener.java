package com.altania.wapp.ui.maintain.ticketmgrxiexin.view;

/**
 * Choice made in TodoSwitcherPopupWindow: 1 = to do, 2 = done.
 */
public interface ITodoSwitcherListener {
    void onTodoSwitcher(int index);
}
