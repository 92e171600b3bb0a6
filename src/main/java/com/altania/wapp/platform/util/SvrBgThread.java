/*
 * A Looper thread that runs Runnables posted to its Handler one at a time, and can be switched
 * between accepting and refusing them. Callers start the thread, get the Handler through
 * getTaskHandler once run has created it, and post tasks. abortAllTask, cancelAllTask and exit
 * then control the queue from other threads. Control codes travel as plain messages in the same
 * queue, so their effect is ordered with the tasks.
 */
package com.altania.wapp.platform.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altania.wapp.platform.http.HttpRequestRunnable;
import com.altania.wapp.platform.logmgr.Log;

/**
 * 自管理后台任务线程
 * 
 */
public class SvrBgThread extends Thread {
    /**
     * 任务指令
     */
    public static final class TaskCmd {
        /**
         * 接力执行任务，在正在执行的任务执行完后，允许并接着执行排队的任务
         */
        public static final int ACCEPT_MSG = 1;
        /**
         * 立即停止所有各类排队的任务，不允许继续执行排队的任务
         */
        public static final int REFUSE_MSG = 2;
        /**
         * 退出后台线程
         */
        public static final int EXIT_TASK = 3;
    }
    
    private static String TAG = "SvrBgThread";
    
    private Handler mBgTaskHandler = null;
    /**
     * Holds the callback of the message most recently dispatched. It is written on this thread and
     * read by the cancel methods from callers' threads. A control message sets it to null, and it
     * is not cleared when a task ends.
     */
    private volatile Runnable mCurrentTask = null;
    
    @Override
    public void run() {
        // Must come before the Handler constructor, which binds to the current thread's Looper.
        Looper.prepare();
        
        // Creating the Handler under the same lock as getTaskHandler means a caller sees either
        // null or the finished Handler; getTaskHandler returns null until run reaches this block.
        synchronized(this) {
            /**分发时记录当前任务，处于拒绝状态时取消该任务*/
            mBgTaskHandler = new Handler() {
                /**默认累积接受任务*/
                int command = TaskCmd.ACCEPT_MSG;
                
                @Override
                public void handleMessage(Message msg) {
                	Log.d(TAG, "handleMessage："+msg.what);
                    switch(msg.what) {
                    case TaskCmd.ACCEPT_MSG:
                        command = TaskCmd.ACCEPT_MSG;
                        break;
                    case TaskCmd.REFUSE_MSG:
                        command = TaskCmd.REFUSE_MSG;
                        break;
                    case TaskCmd.EXIT_TASK:
                    	// quit ends Looper.loop below and drops any messages still queued; the
                    	// thread then finishes.
                    	Looper.myLooper().quit();
                        break;
                    default:
                        command = TaskCmd.ACCEPT_MSG;
                        break;
                    }
                }
                
                @Override
                public void dispatchMessage(Message msg) {
                    mCurrentTask = msg.getCallback();
                    // In refuse mode, an HttpRequestRunnable has its request cancelled but is
                    // still run, while any other Runnable is dropped. Control messages have no
                    // callback and always reach handleMessage, which is how ACCEPT_MSG ends refuse
                    // mode.
                    if(command == TaskCmd.REFUSE_MSG) {
                        cancelCurrentTask(mCurrentTask);
                        if(mCurrentTask != null && !(mCurrentTask instanceof HttpRequestRunnable)) {
                            return;
                        }
                    }
                    
                    super.dispatchMessage(msg);
                }
            };
            
            Log.d(TAG, getName() + " background task running！");
        }
        
        Looper.loop();
        
        Log.d(TAG, getName() + " background task exit！");
    }
    
    public synchronized Handler getTaskHandler() {
        return mBgTaskHandler;
    }
    
    /**
     * 取消当前正在执行的请求
     * 
     * @param task 目标任务
     */
    private void cancelCurrentTask(Runnable task) {
        if(task == null) {
            return;
        }
        
        if(!(task instanceof HttpRequestRunnable)) {
            return;
        }
        
        /**是HTTP请求任务,尝试取消当前的请求*/
        ((HttpRequestRunnable)task).cancelCurrentRequest();
    }
    
    /**
     * 取消当前正在执行的请求
     */
    public synchronized void cancelCurrentTask() {
        cancelCurrentTask(mCurrentTask);
    }
    
    /**
     * 取消所有等待响应的请求，包括正在执行的请求
     */
    public synchronized void cancelAllTask() {
        if(mBgTaskHandler == null) {
            return;
        }
        
        // This also removes pending control messages, such as an ACCEPT_MSG or EXIT_TASK not yet
        // handled.
        mBgTaskHandler.removeCallbacksAndMessages(null);
        
        /**如果当前存在HTTP请求任务，尝试取消当前的请求*/
        cancelCurrentTask(mCurrentTask);
    }
    
    /**
     * 取消所有等待响应的请求，包括正在执行的请求，并且禁止后续的请求被执行
     */
    public synchronized void abortAllTask() {
        if(mBgTaskHandler == null) {
            return;
        }
        
        // REFUSE_MSG jumps ahead of every queued task while ACCEPT_MSG goes behind them. Tasks
        // already queued are therefore refused, and those posted after this call run normally.
        Message msg = Message.obtain();
        msg.what = TaskCmd.REFUSE_MSG;
        mBgTaskHandler.sendMessageAtFrontOfQueue(msg);
        
        /**如果当前存在HTTP请求任务，尝试取消当前的请求*/
        cancelCurrentTask(mCurrentTask);
        
        mBgTaskHandler.sendEmptyMessage(TaskCmd.ACCEPT_MSG);
    }
    
    /**
     * 退出后台线程
     */
    public synchronized void exit() {
        if(mBgTaskHandler == null) {
            return;
        }
        
        // EXIT_TASK joins the back of the queue, so tasks queued before it are dispatched first.
        mBgTaskHandler.sendEmptyMessage(TaskCmd.EXIT_TASK);
    }
}
