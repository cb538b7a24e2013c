package com.ua.dalnelia.ble.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import com.ua.dalnelia.Defaults;
import com.ua.dalnelia.Device;
import com.ua.dalnelia.DeviceFilter;
import com.ua.dalnelia.DeviceLog;
import com.ua.dalnelia.DeviceScanCallback;
import com.ua.dalnelia.DeviceScanner;
import com.ua.dalnelia.DeviceTypeNotSupportedException;
import com.ua.dalnelia.DiscoveryResult;
import com.ua.dalnelia.ScanFailure;
import com.ua.dalnelia.ScanPower;
import com.ua.dalnelia.analytics.AnalyticsPayload;
import com.ua.dalnelia.analytics.UaDeviceAnalyticsManager;
import com.ua.dalnelia.ble.BleDevice;
import com.ua.dalnelia.ble.BleScanUtil;
import com.ua.dalnelia.ble.BleUtil;

import java.util.List;

/**
 * The Ble Scanner is the default implementation for scanning for Bluetooth Low Energy (BLE) devices.
 */
public abstract  class BleScan implements DeviceScanner {

	public static final String TAG = BleScan.class.getSimpleName();

	private Context mContext;
	private DeviceFilter mScanFilter;
	private DeviceScanCallback mDeviceScanCallback;
	/**
	 * Set only when startBleScan reports success, and cleared by a stopScan that stops the scan
	 * or finds Bluetooth off.
	 */
	private boolean mIsScanning = false;
	private final BluetoothAdapter mBluetoothAdapter;

	public final static int MIN_RSSI_THRESHOLD = -127;
	public final static int MAX_RSSI_THRESHOLD = 20;

	private final BleScanUtil scanUtil;

    /**
     *
     * @param context
     * @param bluetoothAdapter The adapter used to scan for devices.
     * @param scanUtil A smattering of static utility functions used specifically for scanning.
     *
     */
	public BleScan(Context context, BluetoothAdapter bluetoothAdapter, final BleScanUtil scanUtil) {
		mBluetoothAdapter = bluetoothAdapter;
		mContext = context;
        this.scanUtil = scanUtil;

		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers. It must not rely on subclass fields.
		setupScanCallbacks();
	}

	/**
	 *
	 * @param context
	 * @param bluetoothAdapter The adapter used to scan for devices.
     */
	public BleScan(Context context, BluetoothAdapter bluetoothAdapter) {
		this(context, bluetoothAdapter, new BleScanUtil());
	}

	/**
	 * Setup scan callbacks specific to the version of the platform you are running.
	 */
	public abstract void setupScanCallbacks();

	/**
	 * 	////////// Beginning of inherited Methods	////////// 
	 */
	/**
	 * Used by the inherited classes to communicate when
	 * a device is found.
	 */
	void handleDeviceFound(DiscoveryResult discoveryResult) {
		//check if this device is the calling device that matches the filter
		if(mScanFilter != null
			&& mScanFilter.isMatch(discoveryResult.getDevice())){
			
			// Results are dropped while no filter is set. The callback must already be set through
			// setDeviceScanCallback.
			DeviceLog.debug("%s-%s Name: %s Address: %s RSSI: %s", TAG, "handleDeviceFound",
							discoveryResult.getDevice().getName(),
							discoveryResult.getDevice().getAddress(),
							discoveryResult.getRssi());
			
			//pass back the calling client that the device is found.
			mDeviceScanCallback.onDeviceFound(discoveryResult, mScanFilter);
		}
	}


    /**
     * Inherited classes will start the BLE scan on the Bluetooth Adapter.
     * @param bluetoothAdapter
     * @param scanPower sets power consumption.
     * @return True if the scan was started successfully.
     */
    public abstract boolean startBleScan(BluetoothAdapter bluetoothAdapter, ScanPower scanPower);

    /**
     * Will stop the current scan on the Bluetooth Adapter. Inherited classes should implement an appropriate scan method
     * per API.
     * @param bluetoothAdapter
     */
    public abstract void stopBleScan(BluetoothAdapter bluetoothAdapter);

    /**
	 * 	////////// End of inherited Methods	////////// 
	 */
	
	
	/**
	 * 	////////// Beginning of DeviceScanner implemented methods	////////// 
	 */
    @Override
    public boolean startScan(DeviceFilter deviceFilter) {
        return startScan(deviceFilter, Defaults.SCAN_POWER);
    }

	/**
	 * The callback must be set before calling. Checks run in order: BLE support, already scanning,
	 * missing adapter, adapter disabled. Every failure reports through the callback and returns
	 * false, and all but ALREADY_SCANNING also send an analytics event.
	 */
	@Override
	public boolean startScan(final DeviceFilter deviceFilter, final ScanPower scanPower) {
		AnalyticsPayload payload;
        boolean scanResult = false;

		// Check for Bluetooth Low Energy support first off. If the device does not support BLE, simply return first.
        if (!BleUtil.isBleSupported(mContext)) {
            payload = new AnalyticsPayload.Builder().setEvent("scan_request_failed").setLabel("ble_not_supported").build();
            UaDeviceAnalyticsManager.getInstance().trackDeviceEventWithObject(deviceFilter, payload);
            mDeviceScanCallback.onScanFailed(ScanFailure.NOT_SUPPORTED);
            return false;
        }

		// A second start while scanning fails without touching the running scan or its filter.
		if (mIsScanning) {
			mDeviceScanCallback.onScanFailed(ScanFailure.ALREADY_SCANNING);
			scanResult = false;
		}
		else if(mBluetoothAdapter == null) {
			DeviceLog.error("%s Cannot start scan. Bluetooth adapter is null.", TAG);
			payload = new AnalyticsPayload.Builder().setEvent("scan_request_failed").setLabel("bluetooth_not_supported").build();
			UaDeviceAnalyticsManager.getInstance().trackDeviceEventWithObject(deviceFilter, payload);
			mDeviceScanCallback.onScanFailed(ScanFailure.UNKNOWN);
			scanResult = false;
		}
		else if (!mBluetoothAdapter.isEnabled()) {
			payload = new AnalyticsPayload.Builder().setEvent("scan_request_failed").setLabel("bluetooth_off").build();
			UaDeviceAnalyticsManager.getInstance().trackDeviceEventWithObject(deviceFilter, payload);
			mDeviceScanCallback.onScanFailed(ScanFailure.NOT_ENABLED);
			scanResult = false;
		}
        else {
			// The filter is stored before the scan starts, so results arriving at once are
			// matched. It also stays set if the start fails.
			mScanFilter = deviceFilter;
			scanResult = startBleScan(mBluetoothAdapter, scanPower);
			if (!scanResult) {
				DeviceLog.error("%s Scan was unable to start.", TAG);
				payload = new AnalyticsPayload.Builder().setEvent("scan_request_failed").build();
				UaDeviceAnalyticsManager.getInstance().trackDeviceEventWithObject(deviceFilter, payload);
				mDeviceScanCallback.onScanFailed(ScanFailure.UNKNOWN);
			}
			// The flag mirrors the start result, so a failed start leaves the scanner idle.
			mIsScanning = scanResult;
		}
		return scanResult;
	}

	/**
	 * Returns true when no scan was running or the running scan was stopped. Every other branch
	 * reports a failure through the callback and returns false; with Bluetooth off it also clears
	 * mIsScanning, since the scan ended with Bluetooth, and the other failures leave it unchanged.
	 */
	@Override
	public boolean stopScan() {
		AnalyticsPayload payload;
        boolean scanStopped = false;

		if (mBluetoothAdapter == null) {
			DeviceLog.error("%s Cannot Stop Scan. Bluetooth adapter is null.", TAG);
			mDeviceScanCallback.onScanFailed(ScanFailure.UNKNOWN);
		}
        else if (!BleUtil.isBleSupported(mContext)) {
            mDeviceScanCallback.onScanFailed(ScanFailure.NOT_SUPPORTED);
        }
		else if(!mBluetoothAdapter.isEnabled()){
            //Bluetooth should have been turned off in order for this to execute properly.
			payload = new AnalyticsPayload.Builder().setEvent("scan_failed").setLabel("bluetooth_off").build();
			// Tagged with the filter from the last startScan, which may be null.
			UaDeviceAnalyticsManager.getInstance().trackDeviceEventWithObject(mScanFilter, payload);
			mDeviceScanCallback.onScanFailed(ScanFailure.NOT_ENABLED);
			// Turning Bluetooth off ends any running scan, so a later startScan may start again.
			mIsScanning = false;
		}
		else if (!mIsScanning) {
            scanStopped = true;
        }
        else {
			stopBleScan(mBluetoothAdapter);
			mIsScanning = false;
            scanStopped = true;
		}

        return scanStopped;
	}

	/**
	 * Works independently of any running scan. Devices already connected over GATT are reported
	 * through the same callback, marked as connected. A null filter reports nothing.
	 */
	@Override
	public void getConnectedDevices(final DeviceFilter deviceFilter){
		List<BluetoothDevice> btDevices = getBleConnectedDevices();

		if (btDevices != null){
			for (BluetoothDevice btDevice: btDevices){
				final Device device = convertToDevice(btDevice);
                if (deviceFilter != null && deviceFilter.isMatch(device)) {
                    final DiscoveryResult discoveryResult = new DiscoveryResult(device , null);
                    discoveryResult.setIsConnected(true);
                    mDeviceScanCallback.onDeviceFound(discoveryResult, deviceFilter);
                }
			}
		}
	}

	@Override
	public void setDeviceScanCallback(final DeviceScanCallback deviceScanCallback) {
		mDeviceScanCallback = deviceScanCallback;
	}

	@Override
	public DeviceFilter getDeviceFilter() {
		return mScanFilter;
	}

	/**
	 * Returns null when BleDevice rejects the device type; the error is logged.
	 */
	Device convertToDevice(BluetoothDevice btDevice) {
        Device device = null;
        try {
            device = new BleDevice(btDevice);
        } catch (DeviceTypeNotSupportedException e) {
            DeviceLog.error(e.getMessage());

        }
        return device;
	}

	/**
	 * 	////////// End of DeviceScanner implemented methods	////////// 
	 */

	/*
	 * 	////////// start BluetoothAdapter.BleScan Methods	 ////////// 
	 */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public List<BluetoothDevice> getBleConnectedDevices(){
        // Stays null when the Bluetooth manager service is unavailable, and getConnectedDevices
        // then reports nothing.
        List<BluetoothDevice> blDevices = null;
        BluetoothManager btman = scanUtil.getBtService(mContext);
        if (btman != null) {
            blDevices = btman.getConnectedDevices(BluetoothProfile.GATT);
        }
        return blDevices;
    }
	/*
	 * 	//////////  END BluetoothAdapter.BleScan Methods		////////// 
	 */
}
