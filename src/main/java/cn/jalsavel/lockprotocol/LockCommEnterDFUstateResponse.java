/*
 * Labels the reply to entering DFU mode; no other behaviour is added.
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 进入DFU模式的返回数据包
 * </pre>
 */
public class LockCommEnterDFUstateResponse extends LockCommResponse {

    @Override
    public String getCmdName() {
        return "EnterDFUstateResp";
    }
}
