/*
 * Keeps the lock connector in use in one static field shared by all callers.
 */
package cn.dordetia.jtassistant.help.lock;

import cn.jalsavel.lockprotocol.BleLockConnector;

/**
 * 当前选中的锁的连接，LockManager 的每个调用都通过它发送指令。
 */
public class ProfessLockConnector {
    public static BleLockConnector lockConnector;
}
