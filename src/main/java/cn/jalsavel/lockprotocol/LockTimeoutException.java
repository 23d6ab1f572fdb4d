/*
 * A checked exception for a lock that does not connect or does not answer within the allowed time;
 * it carries only a message.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 锁在规定时间内没有连接或没有应答。
 * </pre>
 */
public class LockTimeoutException extends Exception {
    public LockTimeoutException(String message) {
        super(message);
    }
}
