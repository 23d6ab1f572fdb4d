/*
 * Labels the echo reply as "EchoResp"; it adds no parsing of its own.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 回显的返回数据包
 * </pre>
 */
public class LockCommEchoResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "EchoResp";
    }
}
