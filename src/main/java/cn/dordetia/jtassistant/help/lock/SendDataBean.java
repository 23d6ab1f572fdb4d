/*
 * Holds the parsed sendData arguments as a mutable bean: a target MAC, a command number and an
 * ordered list of KvsBean key/value pairs. A field whose setter is never called stays null or 0,
 * so callers check mac and kvs before use.
 */
package cn.dordetia.jtassistant.help.lock;

import java.util.List;

/**
 * sendData 的参数：{"mac", "commandId", "kvs": [{"key", "value"}]}，由 fastjson 填充。
 */
public class SendDataBean {
    private String mac;
    private int commandId;
    private List<KvsBean> kvs;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public List<KvsBean> getKvs() {
        return kvs;
    }

    public void setKvs(List<KvsBean> kvs) {
        this.kvs = kvs;
    }

    /**
     * One item: an int key with its value kept as text.
     */
    public static class KvsBean {
        private int key;
        private String value;

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
