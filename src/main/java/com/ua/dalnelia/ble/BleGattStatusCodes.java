package com.ua.dalnelia.ble;

/**
 * Status values as reported by the Android Bluetooth GATT stack in operation callbacks.
 */
public interface BleGattStatusCodes {

    /** GATT operation success. */
    int GATT_SUCCESS = 0;

    /** Generic Gatt error. */
    int GATT_ERROR = 133;

    /** Connection timed out. */
    int GATT_CONN_TIMEOUT = 8;

    /** Internal error of GATT. */
    int GATT_INTERNAL_ERROR = 129;

    /** Connection terminated by the peer device */
    int GATT_CONN_TERMINATE_PEER_USER = 19;

    /** Connection terminated by the local host */
    int GATT_CONN_TERMINATE_LOCAL_HOST = 22;
}
