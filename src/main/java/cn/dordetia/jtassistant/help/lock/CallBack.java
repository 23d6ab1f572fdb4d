/*
 * Reports a lock request's outcome: the reply on success, otherwise an error message.
 */
package cn.dordetia.jtassistant.help.lock;

/**
 * LockManager 的结果回调：成功时给出锁的应答，失败时给出错误信息。
 */
public interface CallBack<T> {
    void successful(T t);

    void RequestError(String error);
}
