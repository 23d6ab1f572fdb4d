/*
 * Holds a scanned device's address and signal strength; toString joins them, e.g. rssi -60 gives
 * "<address>(-60)".
 */
package cn.jalsavel.lockprotocol;

/**
 * <pre>
 *     desc   : 扫描到的蓝牙设备。toString() 带有原样的地址，BleDetector 以此区分设备。
 * </pre>
 */
public class BleDeviceModel {
    private final String address;
    private final int rssi;

    public BleDeviceModel(String address, int rssi) {
        this.address = address;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return address + "(" + rssi + ")";
    }
}
