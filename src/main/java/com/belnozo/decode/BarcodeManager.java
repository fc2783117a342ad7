package com.belnozo.decode;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.belnozo.device.ErrorManager;
import com.belnozo.device.configuration.ConfigException;
import com.belnozo.device.configuration.PropertyEditor;
import com.belnozo.interfaces.scanner.sdk.decode.IDeinitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IInitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IReadActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStartActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStopActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.ITimeoutActionListener;
import com.belnozo.interfaces.scanner.sdk.server.IScannerService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to interact with the scanner available on the device.
 * <p>
 * Once initialized, further communication with the scanner module is done via
 * methods defined here. A {@link ReadListener} should be added to retrieve
 * data. Other listeners can be added for the various status messages.
 * <p>
 * Generally when calling a method defined in this class a successful result is
 * indicated by the return value equal to 0. Any other value indicates the
 * error. {@link BarcodeManager} maintains a unique transport object for each
 * added listener. These objects are registered (removed) once the listener is
 * added (removed).
 * <p>
 * A {@link BarcodeManager} object maintains a reference to a
 * {@link IScannerService} object, which communicates with the scanner service.
 */
public class BarcodeManager implements PropertyEditor {
	private static final String TAG = "BarcodeManager";
	private static final boolean DEBUG = true;
	
	
	// Intents to start/stop barcode acquisition
	public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
	public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
	
	/**
	 * Manage the added read listeners
	 */
	private HashMap<ReadListener, DecodeReadTransport> mReadListeners;

	/**
	 * Manage the added start listeners
	 */
	private HashMap<StartListener, DecodeStartTransport> mStartListeners;
	
	/**
	 * Manage the added stop listeners
	 */
	private HashMap<StopListener, DecodeStopTransport> mStopListeners;
	
	/**
	 * Manage the added timeout listeners
	 */
	private HashMap<TimeoutListener, DecodeTimeoutTransport> mTimeoutListeners;
	
	/**
	 * Manage the added init listeners
	 */
	private HashMap<InitListener, DecodeInitTransport> mInitListeners;
	
	/**
	 * Manage the added deinit listeners
	 */
	private HashMap<DeinitListener, DecodeDeinitTransport> mDeinitListeners;
	
	/**
	 * Framework reference
	 */
	private IScannerService mService;
	
	private ErrorManager.EMSingleton mEManager;

	/**
	 * Default constructor
	 * <p>
	 * Initializes the listener maps and connects to the scanner service.
	 * 
	 * @throws DecodeException
	 *             if a IScannerService is not instantiated.
	 */
	public BarcodeManager() {
		mReadListeners = new HashMap<ReadListener, DecodeReadTransport>();
		mStartListeners = new HashMap<StartListener, DecodeStartTransport>();
		mStopListeners = new HashMap<StopListener, DecodeStopTransport>();
		mTimeoutListeners = new HashMap<TimeoutListener, DecodeTimeoutTransport>();
		mInitListeners = new HashMap<InitListener, DecodeInitTransport>();
		mDeinitListeners = new HashMap<DeinitListener, DecodeDeinitTransport>();

		try {
			// The service is fetched by the name "scanner" once, at construction; every later call
			// goes through this single binder reference.
			IScannerService service = IScannerService.Stub.asInterface(ServiceManager.getService("scanner"));
			if (service == null) {
				// A missing service is reported as a DecodeException, which the catch below wraps
				// again, so the constructor always throws rather than leaving mService null.
				throw new DecodeException("null reference", -65535);
			}
			mService = service;
			// The error manager is obtained only after the service is known, so no method can run
			// with a service but without mEManager.
			mEManager = ErrorManager.EMSingleton.getInstance();
		} catch (Exception e) {
			// Any failure, including the null-service case above, reaches the caller as a new
			// DecodeException that carries only the message with this method name appended.
			throw new DecodeException(e.getMessage() + " in BarcodeManager constructor");
		}

	}

	/**
	 * Registers the scanner Deinit event listener to receive notifications of events
	 * generated as a result of the scanner deinitialization
	 * 
	 * @param deinitListener
	 *            the Deinit listener to register
	 * @return value of 0 on success, other value indicates an error
	 */
	public int addDeinitListener(DeinitListener deinitListener) {
		if (deinitListener == null) {
			// A null argument is not sent to the service; the error goes through the error
			// manager, whose return value becomes the result of this call.
			return mEManager.throwException(new DecodeException(
					"DeinitListener argument is null in addDeinitListener", -65535));
		}

		try {
			synchronized (mDeinitListeners) {

				// Reusing the transport already mapped to this listener keeps one binder object
				// per listener, so adding the same listener twice hands the service the same
				// receiver and removal later finds it.
				DecodeDeinitTransport deinitEventReceiver = mDeinitListeners.get(deinitListener);
				if (deinitEventReceiver == null) {
					deinitEventReceiver = new DecodeDeinitTransport(deinitListener);
				}

				// Save the reference for further removing
				mDeinitListeners.put(deinitListener, deinitEventReceiver);

				int retval = mService.addDeinitActionListener(deinitEventReceiver); // Register it								
				if (retval == 0) {
					return 0;
				} else {
					return mEManager.throwException(new DecodeException(
							"Cannot add the Init Listener in addDeinitListener",
							retval));
				}
		
			}
		} catch (RemoteException e1) {
			// Binder failures are reported with code -65533, the same code every remote call in
			// this class uses on the decode side.
			return mEManager.throwException(new DecodeException(e1.getMessage() + " in addDeinitListener",
					-65533));
		}
	}
	
	/**
	 * Registers the scanner Init event listener to receive notifications of events
	 * generated as a result of the scanner initialization
	 * 
	 * @param initListener
	 *            the Init listener to register
	 * @return value of 0 on success, other value indicates an error
	 */
	public int addInitListener(InitListener initListener) {
		if (initListener == null) {
			return mEManager.throwException(new DecodeException(
					"InitListener argument is null in addInitListener", -65535));
		}

		try {
			synchronized (mInitListeners) {

				// The existing transport is reused for a listener already added, which keeps a
				// single receiver per listener.
				DecodeInitTransport initEventReceiver = mInitListeners.get(initListener);
				if (initEventReceiver == null) {
					initEventReceiver = new DecodeInitTransport(initListener);
				}

				// Save the reference for further removing
				mInitListeners.put(initListener, initEventReceiver);

				int retval = mService.addInitActionListener(initEventReceiver); // Register it								
				if (retval == 0) {
					return 0;
				} else {
					return mEManager.throwException(new DecodeException(
							"Cannot add the Init Listener in addInitListener",
							retval));
				}
		
			}
		} catch (RemoteException e1) {
			return mEManager.throwException(new DecodeException(e1.getMessage() + " in addInitListener",
					-65533));
		}
	}

	/**
	 * Registers the scanner read event listener to receive notifications of events
	 * generated as a result of the read operation
	 * 
	 * @param readListener
	 *            the read listener to register
	 * @return value of 0 on success, other value indicates an error
	 */
	public int addReadListener(ReadListener readListener) {
		if (readListener == null) {
			return mEManager.throwException(new DecodeException(
					"ReadListener argument is null in addReadListener", -65535));
		}

		try {
			synchronized (mReadListeners) {

				// Looking up the existing transport means a listener added twice is registered
				// with the same receiver instead of a second one, so one remove is enough to
				// detach it.
				DecodeReadTransport readEventReceiver = mReadListeners.get(readListener);
				if (readEventReceiver == null) {
					readEventReceiver = new DecodeReadTransport(readListener);
				}

				// Save the reference for further removing
				mReadListeners.put(readListener, readEventReceiver);

				int retval = mService.addReadActionListener(readEventReceiver); // Register it								
				if (retval == 0) {
					return 0;
				} else {
					return mEManager.throwException(new DecodeException(
							"Cannot add the Read Listener in addReadListener",
							retval));
				}
		
			}
		} catch (RemoteException e1) {
			return mEManager.throwException(new DecodeException(e1.getMessage() + " in addReadListener",
					-65533));
		}

	}

	/**
	 * Registers the scanner start event listener to receive notifications of events
	 * generated as a result of the start event.
	 * 
	 * @param startListener
	 *            the start listener to register
	 * @return value of 0 on success, other value indicates an error
	 */
	public int addStartListener(StartListener startListener) {
		if (startListener == null) {
			return mEManager.throwException(new DecodeException(
					"StartListener argument is null in addStartListener", -65535));
		}
		try {
			synchronized (mStartListeners) {

				// A listener already present reuses its transport, so the map always holds exactly
				// one transport per listener.
				DecodeStartTransport startEventReceiver = mStartListeners.get(startListener);
				if (startEventReceiver == null) {
					startEventReceiver = new DecodeStartTransport(startListener);
				}

				// Save the reference for further removing
				mStartListeners.put(startListener, startEventReceiver);

				int retval = mService.addStartActionListener(startEventReceiver); // Register it		
				if (retval == 0) {
					return 0;
				} else {
					return mEManager.throwException(new DecodeException(
							"Cannot add the Start Listener in addStartListener",
							retval));
				}
		
			}
		} catch (RemoteException e) {
			
			return mEManager.throwException(new DecodeException("Decoder error:" + e.getMessage() + " in addStartListener",
					-65533));

		}
	}

	/**
	 * Registers the scanner stop event listener to receive notifications of events
	 * generated as a result of the stop event.
	 * 
	 * @param stopListener
	 *            the stop listener to register
	 * @return value of 0 on success, other value indicates an error
	 */
	public int addStopListener(StopListener stopListener) {
		if (stopListener == null) {
			return mEManager.throwException(new DecodeException(
					"StopListener argument is null in addStopListener", -65535));
		}
		try {
			synchronized (mStopListeners) {

				// Reuses the mapped transport so the service sees the same receiver for a listener
				// added again.
				DecodeStopTransport stopEventReceiver = mStopListeners.get(stopListener);
				if (stopEventReceiver == null) {
					stopEventReceiver = new DecodeStopTransport(stopListener);
				}

				// Save the reference for further removing
				mStopListeners.put(stopListener, stopEventReceiver);

				int retval = mService.addStopActionListener(stopEventReceiver); // Register it		
				if (retval == 0) {
					return 0;
				} else {
					return mEManager.throwException(new DecodeException(
							"Cannot add the Stop Listener in addStopListener",
							retval));
				}
		
			}
		} catch (RemoteException e1) {
			return mEManager.throwException(new DecodeException(e1.getMessage() + " in addStopListener",
					-65533));
		}
	}
	
	/**
	 * Registers the scanner Timeout event listener to receive notifications of events
	 * generated as a result of the timeout event.
	 * 
	 * @param timeoutListener
	 *            the Timeout listener to register
	 * @return value of 0 on success, other value indicates an error
	 */
	public int addTimeoutListener(TimeoutListener timeoutListener) {
		if (timeoutListener == null) {
			return mEManager.throwException(new DecodeException(
					"TimeoutListener argument is null in addTimeoutListener", -65535));
		}

		try {
			synchronized (mTimeoutListeners) {

				// Reuses the transport already created for this listener, keeping one receiver per
				// listener.
				DecodeTimeoutTransport timeoutEventReceiver = mTimeoutListeners.get(timeoutListener);
				if (timeoutEventReceiver == null) {
					timeoutEventReceiver = new DecodeTimeoutTransport(timeoutListener);
				}

				// Save the reference for further removing
				mTimeoutListeners.put(timeoutListener, timeoutEventReceiver);

				int retval = mService.addTimeoutActionListener(timeoutEventReceiver); // Register it								
				if (retval == 0) {
					return 0;
				} else {
					return mEManager.throwException(new DecodeException(
							"Cannot add the Timeout Listener in addTimeoutListener",
							retval));
				}
		
			}
		} catch (RemoteException e1) {
			return mEManager.throwException(new DecodeException(e1.getMessage() + " in addTimeoutListener",
					-65533));
		}
	}

	/**
	 * Commits the scanner properties
	 * 
	 * @return value of 0 on success, other value indicates an error
	 */
	@Override
	public int commitProperties() {
		try {
			int retval = mService.commitProperties();
			if (retval != 0) {
				return mEManager.throwException(new ConfigException(
						"While committing properties in commitProperties", retval));
			}
			return 0;
		} catch (RemoteException e) {
			// Remote failures on configuration calls use -131069, the configuration counterpart of
			// -65533.
			return mEManager.throwException(new ConfigException(e.getMessage() + " in commitProperties",
					-131069));
		}
	}
	
	/**
	 * This method is used to switch the scanner's illumination off
	 * 
	 * @return value of 0 on success, other value indicates an error
	 */
	public int disableIllumination() {
		try {
			int retval = mService.disableIllumination();
			if (retval != 0) {
				return mEManager.throwException(new DecodeException(
						"Cannot stop a scanning session in stopTorch",
						retval));
			}
			return 0;
		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException(e.getMessage() + " in stopTorch",
					-65533));
		}
	}

	

	/**
	 * Enables symbologies on the scanner
	 * 
	 * @param value
	 *            {@code true} to enable a symbology, {@code false} otherwise
	 * 
	 * @return value of 0 on success, other value indicates an error
	 */
	public int enableAllSymbologies(boolean value) {
		// Only symbologies the scanner supports are changed; unsupported ones are skipped
		// silently. The first failure stops the loop, so symbologies earlier in values() order
		// keep their new state and later ones keep their old state.
		Symbology[] csa = Symbology.values();
		for (int i = 0; i < csa.length; i++) {
			if (isSymbologySupported(csa[i])) {
				int retval = enableSymbology(csa[i], value);

				if (retval != 0)
					return mEManager.throwException(new ConfigException("Cannot enable symbology "
							+ csa[i].name() + " on the scanner in enableAllSymbologies",
							retval));
			}
			}
		return 0;
	}
	
	/**
	 * This method is used to switch the scanner's illumination on
	 * 
	 * @return value of 0 on success, other value indicates an error
	 */
	public int enableIllumination() {
		try {
			int retval = mService.enableIllumination();
			if (retval != 0) {
				return mEManager.throwException(new DecodeException(
						"Cannot start a scanning session in startTorch",
						retval));
			}
			return 0;
		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException(e.getMessage() + " in startTorch",
					-65533));
		}
	}

	/**
	 * Enables symbology on the scanner
	 * 
	 * @param value
	 *            {@code true} to enable a symbology, {@code false} otherwise
	 * 
	 * @param s
	 *            symbology to enable or disable
	 * @return value of 0 on success, other value indicates an error
	 */
	public int enableSymbology(Symbology s, boolean value) {
		int prop_val;

		if (s == null) {
			return mEManager.throwException(new DecodeException(
					"Symbology argument is null in enableSymbology", -65535));
		}

		int prop_id = s.toPropertyID();

		try {
			// An unsupported symbology is reported with -65534 instead of being written, so an
			// unsupported property ID is never sent to the service.
			if (isSymbologySupported(s)) {
				// The property is written as 1 for enabled and 0 for disabled, the same encoding
				// isSymbologyEnabled reads back.
				prop_val = (value == true) ? 1 : 0;
				int retval = mService.setPropertyInt(prop_id, prop_val);
				if (retval != 0)
					return mEManager.throwException(new ConfigException(
							"Cannot enable symbology on the scanner in enableSymbology",
							retval));

			} else {
				return mEManager.throwException(new DecodeException("the scanner does not support passed symbology "
						+ s + " in enableSymbology", -65534));
			}
		} catch (RemoteException e) {			
			return mEManager.throwException(new DecodeException(e.getMessage() + " in enableSymbology",
					-65533));
		}
		return 0;
		
			
	}

	/**
	 * Enables or disables wedge mode for the scanner
	 * 
	 * @param value
	 *            value of {@code true} to enable wedge mode, value of
	 *            {@code false} to disable wedge mode
	 */
	public void enableWedge(boolean value) {
		try {
			// 70000 is the wedge mode property
			int retval = mService.setPropertyInt(70000,
					(value == true) ? 1 : 0);
			if (retval != 0) {
				// The result of the error manager is dropped because this method returns nothing;
				// callers cannot tell that the call failed.
				mEManager.throwException(new ConfigException("While configuring in enableWedge", retval));
				return;
			}
		} catch (RemoteException e) {
			mEManager.throwException(new DecodeException(e.getMessage() + " in enableWedge",
					-65533));
			return;
		}

	}

	/**
	 * Retrieves an array of boolean values indicating availability of properties
	 * represented by the given array,
	 * <p>
	 * Values are reported as {@code true} if a property is available, otherwise
	 * {@code false}
	 * 
	 * @param property_ids
	 *            the array of property identifiers to search for availability
	 * @param availability
	 *            the array of boolean values corresponding to the array of
	 *            property identifiers
	 * @return value of 0 on success, other value indicates an error
	 */
	@Override
	public int getPropertyAvailability(int[] property_ids, boolean[] availability) {
		if (property_ids == null || availability == null) {
			return mEManager.throwException(new ConfigException(
					"A buffer argument is null in getPropertiyAvailability", -131071));
		}
		// Both arrays must be the same length, because each availability[i] answers for
		// property_ids[i].
		if (property_ids.length != availability.length) {
			return mEManager.throwException(new ConfigException("Array size mismatch in getPropertiyAvailability",
					-131070));
		}
		try {
			for (int i = 0; i < property_ids.length; i++) {
				// One remote call is made per property; a binder failure partway through leaves
				// the earlier entries filled and the later ones unchanged.
				availability[i] = mService.isPropertySupported(property_ids[i]);
			}
			return 0;
		} catch (RemoteException e) {
			return mEManager.throwException(new ConfigException(e.getMessage() + " in getPropertyInts",
					-131069));
		}
	}

	/**
	 * Retrieves an array of current integer values of properties represented by the
	 * given array
	 * 
	 * @param property_ids
	 *            the array of property identifiers corresponding to integer
	 *            properties, to receive the values
	 * @param property_values
	 *            the array of values of integer type corresponding to the array of
	 *            property identifiers
	 * @return value of 0 on success, other value indicates an error
	 */
	@Override
	public int getPropertyInts(final int[] property_ids, final int[] property_values) {
		if (property_ids == null || property_values == null) {
			return mEManager.throwException(new ConfigException("A buffer argument is null in getPropertyInts",
					-131071));
		}

		int property_ids_size = property_ids.length;
		int property_values_size = property_values.length;

		try {
			// Both lengths are passed, so the service, not this method, decides what happens when
			// the arrays differ in size.
			int retval = mService.getPropertyInts(property_ids, property_ids_size, property_values,
					property_values_size);
			if (retval != 0) {
				return mEManager.throwException(new ConfigException(
						"While retrieving a result in getPropertyInts", retval));
			}
			return 0;
		} catch (RemoteException e) {
			return mEManager.throwException(new ConfigException(e.getMessage() + " in getPropertyInts",
					-131069));
		}
	}

	/**
	 * Retrieves Min/Max values of properties given in the array
	 * 
	 * @param property_ids
	 *            the array of property identifiers corresponding to integer
	 *            properties, to find min/max range
	 * @param property_ranges
	 *            the array of compound values of type int. Each element of the
	 *            array, at the index [i], is another array of int values
	 *            containing min/max range for the property at the [i]st position
	 *            of the property_ids array
	 * @return the value of 0 on success, other value indicates an error
	 */
	@Override
	public int getPropertyRanges(final int[] property_ids, final int[][] property_ranges) {
		if (property_ids == null || property_ranges == null) {
			return mEManager.throwException(new ConfigException("A buffer argument is null in getPropertiesRange",
					-131071));
		}
		// Every range slot must exist and hold exactly two ints, a minimum and a maximum, before
		// any remote call is made; this way a bad argument never leaves the output partly filled.
		if (property_ids.length != property_ranges.length) {
			return mEManager.throwException(new ConfigException("Array size mismatch in getPropertiesRange",
					-131070));
		}
		for (int i = 0; i < property_ranges.length; i++) {
			if (property_ranges[i] == null) {
				return mEManager.throwException(new ConfigException(
						"A property_ranges argument is null in getPropertiesRange",
						-131071));
			}
			if (property_ranges[i].length != 2) {
				return mEManager.throwException(new ConfigException(
						"Array size mismatch for property_ranges in getPropertiesRange",
						-131070));
			}
		}

		try {
			for (int i = 0; i < property_ids.length; i++) {
				// The service fills property_ranges[i] in place. The first failing ID stops the
				// loop, so the slots before it are filled and those after it are untouched.
				int retval = mService.getPropertyRange(property_ids[i], property_ranges[i]);
				if (retval != 0) {
					return mEManager.throwException(new ConfigException(
							"While retrieving ranges for properties in getPropertiesRange", retval));
				}
			}
		} catch (RemoteException e) {
			return mEManager.throwException(new ConfigException(e.getMessage() + " in getPropertiesRange",
					-131069));
		}

		return 0;
	}

	/**
	 * Retrieves an array of current string values of properties represented by the
	 * given array
	 * 
	 * @param property_ids
	 *            the array of property identifiers corresponding to string
	 *            properties, to receive the values
	 * @param property_values
	 *            the array of values of string type corresponding to the array of
	 *            property identifiers
	 * @return value of 0 on success, other value indicates an error
	 */
	@Override
	public int getPropertyStrings(final int[] property_ids, final String[] property_values) {
		if (property_ids == null || property_values == null) {
			return mEManager.throwException(new ConfigException("A buffer argument is null in getPropertyStrings",
					-131071));
		}

		int property_ids_size = property_ids.length;
		int property_values_size = property_values.length;

		try {
			// The two lengths are forwarded unchanged; any size mismatch is left for the service
			// to reject.
			int retval = mService.getPropertyStrings(property_ids, property_ids_size, property_values,
					property_values_size);
			if (retval != 0) {
				return mEManager.throwException(new ConfigException(
						"While retrieving a result in getPropertyStrings", retval));
			}
			return 0;
		} catch (RemoteException e) {
			return mEManager.throwException(new ConfigException(e.getMessage() + " in getPropertyStrings",
					-131069));
		}
	}

	/**
	 * Retrieves the status of module initialization
	 * 
	 * @return {@code true} if a module is initialized, otherwise {@code false}
	 */
	public boolean isInitialized() {
		try {
			// A binder failure is sent to the error manager, then treated as not initialized.
			return mService.isInitialized();
		} catch (RemoteException e) {
			mEManager.throwException(new DecodeException(e.getMessage() + " in isInitialized",
					-65533));
		}
		return false;
	}

	/**
	 * Returns the status of a given symbology
	 * 
	 * @param s
	 *            symbology to query status
	 * @return a value {@code true} means that a symbology is enabled, value of
	 *         {@code false} otherwise
	 */
	public boolean isSymbologyEnabled(Symbology s) {
		if (s == null) {
			mEManager.throwException(new DecodeException(
					"Symbology argument is null in isSymbologyEnabled", -65535));
			return false;
		}
		try {

			if (isSymbologySupported(s)) {
				int prop_val;
				// A negative reply counts as an error. Any reply of zero or more leads to a second
				// read, whose value decides the result, and only the value 1 counts as enabled.
				int retval = mService.getPropertyInt(s.toPropertyID());
				if (retval >= 0) {
					prop_val = mService.getPropertyInt(s.toPropertyID());
				} else {
					mEManager.throwException(new ConfigException(
							"Cannot request symbology status in isSymbologyEnabled",
									retval));
					return false;
				}
				return (prop_val == 1) ? true : false;
			}
		} catch (RemoteException e) {
			mEManager.throwException(new DecodeException(e.getMessage() + " in isSymbologyEnabled",
					-65533));
			return false;
		}
		// An unsupported symbology reports false here, the same as a disabled one, and no error is
		// raised.
		return false;
	}

	/**
	 * Retrieves true if a symbology is supported by a scanner, otherwise false
	 * 
	 * @param s
	 *            symbology to query support
	 * @return value of {@code true} means that a symbology is supported, false
	 *         otherwise
	 */
	public boolean isSymbologySupported(Symbology s) {
		
		if (s == null) {
			mEManager.throwException(new DecodeException(
					"Symbology argument is null in isSymbologySupported", -65535));
			// A null symbology is answered as unsupported after the error manager is told.
			return false;
		}
		try {
			return mService.isPropertySupported(s.toPropertyID());
		} catch (RemoteException e) {
			mEManager.throwException(new DecodeException(e.getMessage() + " in isSymbologySupported",
					-65533));
			return false;
		}

	}

	/**
	 * Returns the status of wedge mode for the scanner
	 * 
	 * @return {@code true} if wedge mode is enabled, otherwise {@code false}
	 */
	public boolean isWedgeEnabled() {
		boolean rval = false;
		int[] propertyId;
		int[] propertyValue;

		propertyId = new int[1];
		// 70000 is the wedge mode property
		propertyId[0] = 70000;
		propertyValue = new int[1];
		try {
			// A single-element array pair is used, so only index 0 of propertyValue is filled by
			// the service.
			int retval = mService.getPropertyInts(propertyId, propertyId.length, propertyValue, propertyValue.length);
			if (retval != 0) {
				mEManager.throwException(new ConfigException(
						"While retrieving a result in  isWedgeEnabled", retval));
				return false;
			}
		} catch (RemoteException e) {
			mEManager.throwException(new ConfigException(e.getMessage() + " in isWedgeEnabled",
					-131069));
			return false;
		}
		// Only the exact value 1 counts as enabled; any other stored value reads as off.
		if (propertyValue[0] == 1) {
			rval = true;
		}
		return rval;
	}
	
	/**
	 * Signals a scanner that a hardware trigger is pressed
	 * <p>
	 * This call gives an application the ability to press the trigger
	 * (e.g., via a button on the screen) to acquire data.
	 * 
	 * @return value of 0 on success, other value indicates an error
	 * 
	 */
	public int pressTrigger() {
		try {
			int retval = mService.pressTrigger();
			if (retval != 0) {
				return mEManager.throwException(new DecodeException(
						"Cannot send a press trigger event in pressTrigger",
						retval));
			}
			return 0;
		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException(e.getMessage() + " in pressTrigger",
					-65533));
		}
	}

	/**
	 * Releases resources allocated for a scanner usage. Removes all registered 
	 * listeners. 
	 * 
	 * @return value of 0 on success, other value indicates an error
	 */
	public int release() {
		// Listener kinds are removed in a fixed order: read, start, stop, timeout, init, deinit.
		// The first failing removal returns its error at once, leaving every later kind, and any
		// remaining entries of the failing kind, still registered.
		try {		
			Set<Map.Entry<ReadListener, DecodeReadTransport>> readset;
			Set<Map.Entry<StartListener, DecodeStartTransport>> startset;
			Set<Map.Entry<StopListener, DecodeStopTransport>> stopset;
			Set<Map.Entry<TimeoutListener, DecodeTimeoutTransport>> timeoutset;
			Set<Map.Entry<InitListener, DecodeInitTransport>> initset;
			Set<Map.Entry<DeinitListener, DecodeDeinitTransport>> deinitset;
					
			if (mReadListeners.size() != 0) {
				// iterate a copy, the remove methods modify the map
				readset = new HashSet<Map.Entry<ReadListener, DecodeReadTransport>>(mReadListeners.entrySet());
				// iterate all listener and remove each one
				if (readset != null) {
					for (Map.Entry<ReadListener, DecodeReadTransport> me : readset) {
						// get the key
						ReadListener rl = me.getKey();
						if (rl == null) {
							continue;
						}
						int rv = removeReadListener(rl);
						if (rv != 0) {
							return mEManager.throwException(new DecodeException(
									"While removing listener", rv));
						}
					}
				}
				// Clearing afterwards only matters for null keys, which the loop skips; every
				// other entry has already left the map through removeReadListener.
				mReadListeners.clear();

			}
			if (mStartListeners.size() != 0) {
				startset = new HashSet<Map.Entry<StartListener, DecodeStartTransport>>(mStartListeners.entrySet());
				// iterate all listener and remove each one
				if (startset != null) {
					for (Map.Entry<StartListener, DecodeStartTransport> me : startset) {
						// get the key
						StartListener sl = me.getKey();
						if (sl == null) {
							continue;
						}
						int rv = removeStartListener(sl);
						if (rv != 0) {
							return mEManager.throwException(new DecodeException(
									"While removing listener", rv));
						}
					}
				}

				mStartListeners.clear();
			}
			if (mStopListeners.size() != 0) {
				stopset = new HashSet<Map.Entry<StopListener, DecodeStopTransport>>(mStopListeners.entrySet());
				// iterate all listener and remove each one
				if (stopset != null) {
					for (Map.Entry<StopListener, DecodeStopTransport> me : stopset) {
						// get the key
						StopListener sl = me.getKey();
						if (sl == null) {
							continue;
						}
						int rv = removeStopListener(sl);
						if (rv != 0) {
							return mEManager.throwException(new DecodeException(
									"While removing listener", rv));
						}
					}
				}

				mStopListeners.clear();
			}
			if (mTimeoutListeners.size() != 0) {
				timeoutset = new HashSet<Map.Entry<TimeoutListener, DecodeTimeoutTransport>>(mTimeoutListeners.entrySet());
				// iterate all listener and remove each one
				if (timeoutset != null) {
					for (Map.Entry<TimeoutListener, DecodeTimeoutTransport> me : timeoutset) {
						// get the key
						TimeoutListener tol = me.getKey();
						if (tol == null) {
							continue;
						}
						int rv = removeTimeoutListener(tol);
						if (rv != 0) {
							return mEManager.throwException(new DecodeException(
									"While removing listener", rv));
						}
					}
				}

				mTimeoutListeners.clear();
			}
			if (mInitListeners.size() != 0) {
				initset = new HashSet<Map.Entry<InitListener, DecodeInitTransport>>(mInitListeners.entrySet());
				// iterate all listener and remove each one
				if (initset != null) {
					for (Map.Entry<InitListener, DecodeInitTransport> me : initset) {
						// get the key
						InitListener il = me.getKey();
						if (il == null) {
							continue;
						}
						int rv = removeInitListener(il);
						if (rv != 0) {
							return mEManager.throwException(new DecodeException(
									"While removing listener", rv));
						}
					}
				}

				mInitListeners.clear();
			}
			if (mDeinitListeners.size() != 0) {
				deinitset = new HashSet<Map.Entry<DeinitListener, DecodeDeinitTransport>>(mDeinitListeners.entrySet());
				// iterate all listener and remove each one
				if (deinitset != null) {
					for (Map.Entry<DeinitListener, DecodeDeinitTransport> me : deinitset) {
						// get the key
						DeinitListener dil = me.getKey();
						if (dil == null) {
							continue;
						}
						int rv = removeDeinitListener(dil);
						if (rv != 0) {
							return mEManager.throwException(new DecodeException(
									"While removing listener", rv));
						}
					}
				}

				mDeinitListeners.clear();
			}
		} catch (DecodeException e) {
			// Only a DecodeException is caught here; it is rewrapped so its message ends with
			// where it arose and it keeps the original error number.
			return mEManager.throwException(new DecodeException(e.getMessage() + " in release",
					e.error_number));
		}
		return 0;
	}

	/**
	 * Signals a scanner that a hardware trigger is released
	 * <p>
	 * This call gives an application the ability to release the trigger
	 * (e.g., via a button on the screen) to stop data acquisition.
	 * 
	 * @return value of 0 on success, other value indicates an error
	 * 
	 */
	public int releaseTrigger() {
		try {
			int retval = mService.releaseTrigger();
			if (retval != 0) {
				return mEManager.throwException(new DecodeException(
						"Cannot send a release trigger event in releaseTrigger",
						retval));
			}
			return 0;
		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException(e.getMessage() + " in releaseTrigger",
					-65533));
		}
	}

	/**
	 * Remove deinit listener from scanner deinit notifications
	 * 
	 * @param deinitListener
	 *            the deinit listener to remove
	 * @return value of 0 on success, other value indicates an error
	 */
	public int removeDeinitListener(DeinitListener deinitListener) {
		if (deinitListener == null) {
			return mEManager.throwException(new DecodeException(
					"DeinitListener argument is null in removeDeinitListener", -65535));
		}
		try
		{
			// Get the transport mapped against the key
			DecodeDeinitTransport deinitEventReceiver = mDeinitListeners.remove(deinitListener);

			if (deinitEventReceiver != null) {
				// Got the transport. This was setup when it was added. Remove the transport
				int retval = mService.removeDeinitActionListener(deinitEventReceiver);
				if (retval != 0) {					
					return mEManager.throwException(new DecodeException(
							"Cannot remove the Init Listener in removeDeinitListener",
							retval));
				}
			}
			
		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException(e.getMessage() + " in removeDeinitListener",
					-65533));
		}
		return 0;	
	}
	
	/**
	 * Remove init listener from scanner init notifications
	 * 
	 * @param initListener
	 *            the init listener to remove
	 * @return value of 0 on success, other value indicates an error
	 */
	public int removeInitListener(InitListener initListener) {
		if (initListener == null) {
			return mEManager.throwException(new DecodeException(
					"InitListener argument is null in removeInitListener", -65535));
		}
		try
		{
			// Get the transport mapped against the key
			DecodeInitTransport initEventReceiver = mInitListeners.remove(initListener);

			if (initEventReceiver != null) {
				// Got the transport. This was setup when it was added. Remove the transport
				int retval = mService.removeInitActionListener(initEventReceiver);
				if (retval != 0) {					
					return mEManager.throwException(new DecodeException(
							"Cannot remove the Init Listener in removeInitListener",
							retval));
				}
			}
			
		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException(e.getMessage() + " in removeInitListener",
					-65533));
		}
		return 0;	
	}

	/**
	 * Remove read listener from scanner data notifications
	 * 
	 * @param readListener
	 *            the read listener to remove
	 * @return value of 0 on success, other value indicates an error
	 */
	public int removeReadListener(ReadListener readListener) {
		if (readListener == null) {
			return mEManager.throwException(new DecodeException(
					"ReadListener argument is null in removeReadListener", -65535));
		}
		try
		{
			// Get the transport mapped against the key
			DecodeReadTransport readEventReceiver = mReadListeners.remove(readListener);

			if (readEventReceiver != null) {
				// Got the transport. This was setup when it was added. Remove the transport
				int retval = mService.removeReadActionListener(readEventReceiver);
				if (retval != 0) {					
					return mEManager.throwException(new DecodeException(
							"Cannot remove the Read Listener in removeReadListener",
							retval));
				}
			}
			
		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException(e.getMessage() + " in removeReadListener",
					-65533));
		}
		return 0;
	}

	/**
	 * Removes start listener from scanner start event notifications
	 * 
	 * @param startListener
	 *            the start listener to remove
	 * @return value of 0 on success, other value indicates an error
	 */
	public int removeStartListener(StartListener startListener) {
		if (startListener == null) {
			return mEManager.throwException(new DecodeException(
					"StartListener argument is null in removeStartListener", -65535));
		}
		try
		{
			// Get the transport mapped against the key
			DecodeStartTransport startEventReceiver = mStartListeners.remove(startListener);

			if (startEventReceiver != null) {
				// Got the transport. This was setup when it was added. Remove the transport
				int retval = mService.removeStartActionListener(startEventReceiver);
				if (retval != 0) {					
					return mEManager.throwException(new DecodeException(
							"Cannot remove the Start Listener in removeStartListener",
							retval));
				}
			}

		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException("Decoder error:" + e.getMessage() + " in removeStartListener",
					-65533));			
		}
		return 0;
	}

	/**
	 * Removes stop listener from scanner stop event notifications
	 * 
	 * @param stopListener
	 *            the stop listener to remove
	 * @return value of 0 on success, other value indicates an error
	 */
	public int removeStopListener(StopListener stopListener) {
		if (stopListener == null) {
			return mEManager.throwException(new DecodeException(
					"StopListener argument is null in removeStopListener", -65535));
		}
		try
		{
			// Get the transport mapped against the key
			DecodeStopTransport stopEventReceiver = mStopListeners.remove(stopListener);

			if (stopEventReceiver != null) {
				// Got the transport. This was setup when it was added. Remove the transport
				int retval = mService.removeStopActionListener(stopEventReceiver);
				if (retval != 0) {					
					return mEManager.throwException(new DecodeException(
							"Cannot remove the Stop Listener in removeStopListener",
							retval));
				}
			}
			
		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException( e.getMessage() + " in removeStopListener",
					-65533));
		}
		return 0;
	}
	
	/**
	 * Removes timeout listener from scanner timeout event notifications
	 * 
	 * @param timeoutListener
	 *            the timeout listener to remove
	 * @return value of 0 on success, other value indicates an error
	 */
	public int removeTimeoutListener(TimeoutListener timeoutListener) {
		if (timeoutListener == null) {
			return mEManager.throwException(new DecodeException(
					"TimeoutListener argument is null in removeTimeoutListener", -65535));
		}
		try
		{
			// Get the transport mapped against the key
			DecodeTimeoutTransport timeoutEventReceiver = mTimeoutListeners.remove(timeoutListener);

			if (timeoutEventReceiver != null) {
				// Got the transport. This was setup when it was added. Remove the transport
				int retval = mService.removeTimeoutActionListener(timeoutEventReceiver);
				if (retval != 0) {					
					return mEManager.throwException(new DecodeException(
							"Cannot remove the Timeout Listener in removeTimeoutListener",
							retval));
				}
			}
			
		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException(e.getMessage() + " in removeTimeoutListener",
					-65533));
		}
		return 0;
	}

	/**
	 * Reset a scanner to default properties
	 * 
	 * @return value of 0 on success, other value indicates an error
	 */
	public int setDefaults() {
		try {
			int retval = mService.setDefaults();
			if (retval != 0) {
				return mEManager.throwException(new DecodeException(
						"The scanner rejected parameters",retval));
			}
			return 0;
		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException(e.getMessage() + " in setDefaults",
					-65533));
		}
	}

	/**
	 * Sets current integer values of properties represented by the given array
	 * 
	 * @param property_ids
	 *            the array of property identifiers corresponding to integer
	 *            properties, to set the values to
	 * @param property_values
	 *            the array of values of integer type corresponding to the array of
	 *            property identifiers
	 * @return value of 0 on success, other value indicates an error
	 */
	@Override
	public int setPropertyInts(final int[] property_ids, final int[] property_values) {
		if (property_ids == null || property_values == null) {
			return mEManager.throwException(new ConfigException("A buffer argument is null in setPropertyInts",
					-131071));
		}

		int property_ids_size = property_ids.length;
		int property_values_size = property_values.length;

		try {
			// Both lengths are forwarded so the service can check them against each other; no size
			// check is made here.
			int retval = mService.setPropertyInts(property_ids, property_ids_size, property_values,
					property_values_size);
			if (retval != 0) {
				return mEManager.throwException(new ConfigException(
						"While configuring in setPropertyInts", retval));
			}
			return 0;
		} catch (RemoteException e) {
			return mEManager.throwException(new ConfigException(e.getMessage() + " in setParameterInts",
					-131069));
		}
	}

	/**
	 * Sets current string values of properties represented by the given array
	 * 
	 * @param property_ids
	 *            the array of property identifiers corresponding to string
	 *            properties, to set the values to
	 * @param property_values
	 *            the array of values of string type corresponding to the array of
	 *            property identifiers
	 * @return value of 0 on success, other value indicates an error
	 */
	@Override
	public int setPropertyStrings(final int[] property_ids, final String[] property_values) {
		if (property_ids == null || property_values == null) {
			return mEManager.throwException(new ConfigException("A buffer argument is null in setPropertyStrings",
					-131071));
		}

		int property_ids_size = property_ids.length;
		int property_values_size = property_values.length;

		try {
			// As with the int variant, the service receives both lengths and does any mismatch
			// checking.
			int retval = mService.setPropertyStrings(property_ids, property_ids_size, property_values,
					property_values_size);
			if (retval != 0) {
				return mEManager.throwException(new ConfigException(
						"While configuring in setPropertyStrings", retval));
			}
			return 0;
		} catch (RemoteException e) {
			return mEManager.throwException(new ConfigException(e.getMessage() + " in setPropertyStrings",
					-131069));
		}
	}

	/**
	 * This method is used to cause a scanner to acquire data using the default
	 * decode timeout
	 * 
	 * @return value of 0 on success, other value indicates an error
	 */
	public int startDecode() {
		try {
			// A timeout of 0 is passed to the service as the request for the default decode
			// timeout, which is why the overload below allows 0 but rejects negative values.
			int retval = mService.startDecode(0);
			if (retval != 0) {
				return  mEManager.throwException(new DecodeException(
						"Cannot start a scanning session in startDecode",
						retval));
			}
			return 0;
		} catch (RemoteException e) {
			return  mEManager.throwException(new DecodeException(e.getMessage() + " in startDecode",
					-65533));
		}
	}

	/**
	 * This method is used to cause a scanner to acquire data for the specified
	 * time in milliseconds
	 * 
	 * @param timeout_ms
	 *            the amount of decode time in milliseconds
	 * @return value of 0 on success, other value indicates an error
	 */
	public int startDecode(final int timeout_ms) {
		// Negative timeouts are rejected locally with -65534 and never reach the service.
		if (timeout_ms < 0) {
			return mEManager.throwException(new DecodeException(
					"Timeout argument is negative in startDecode", -65534));
		}
		else{
		try {
			int retval = mService.startDecode(timeout_ms);
			if (retval != 0) {
				return mEManager.throwException(new DecodeException("Cannot start a scanning session in startDecode",
						retval));
			}
			return 0;
		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException(e.getMessage() + " in startDecode",
					-65533));
		}
		}
	}

	/**
	 * This method is used by an application to signal the framework that the scanner 
	 *  should stop decoding
	 * 
	 * @return value of 0 on success, other value indicates an error
	 */
	public int stopDecode() {
		try {
			int retval = mService.stopDecode();
			if (retval != 0) {
				return mEManager.throwException(new DecodeException("Cannot stop a scanning session in stopDecode",
						retval));
			}
			return 0;
		} catch (RemoteException e) {
			return mEManager.throwException(new DecodeException(e.getMessage() + " in stopDecode",
					-65533));
		}
	}

	/**
	 * Class DecodeInitTransport.
	 * Provides a scanner with callbacks for initialization events
	 */
	private class DecodeInitTransport extends IInitActionListener.Stub {

		private InitListener mListener;
		protected static final int MSG_SCANNER_INIT = 1;
		protected final Handler mListenerHandler;

		@SuppressLint("HandlerLeak")
		public DecodeInitTransport(InitListener listener) {
			mListener = listener;

			// The handler binds to the looper of the thread that builds this transport, which is
			// the thread that called addInitListener; that thread must have a looper, and
			// onScanInit runs on it rather than on the binder thread that delivers the event.
			mListenerHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_SCANNER_INIT:					
						mListener.onScanInit();					
						return;
					}
				}
			};
		}

		/**
		 * Notifies that a scanner initialization event has occurred.
		 */
		public void onInitEventReceived() {

			if (DEBUG) {
				Log.d(TAG, "+onInitEventReceived");
			}

			Message msg = Message.obtain();
			msg.what = MSG_SCANNER_INIT;
			// Drops any earlier init message still queued so that a burst of init events collapses
			// into one pending onScanInit call rather than a backlog.
			mListenerHandler.removeMessages(MSG_SCANNER_INIT);
			mListenerHandler.sendMessage(msg);
		}
	}

	/**
	 * Class DecodeDeinitTransport.
	 * Provides a scanner with callbacks for deinitialization events
	 */
	private class DecodeDeinitTransport extends IDeinitActionListener.Stub {

		private DeinitListener mListener;
		protected static final int MSG_SCANNER_DEINIT = 1;
		protected final Handler mListenerHandler;

		@SuppressLint("HandlerLeak")
		public DecodeDeinitTransport(DeinitListener listener) {
			mListener = listener;

			// Created on the thread that called addDeinitListener, so onScanDeinit runs on that
			// thread's looper, which must exist when the listener is added.
			mListenerHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_SCANNER_DEINIT:					
						mListener.onScanDeinit();					
						return;
					}
				}
			};
		}

		/**
		 * Notifies that a scanner deinitialization event has occurred.
		 */
		public void onDeinitEventReceived() {

			if (DEBUG) {
				Log.d(TAG, "+onDeinitEventReceived");
			}

			Message msg = Message.obtain();
			msg.what = MSG_SCANNER_DEINIT;
			// Drops any deinit message not yet delivered, so back-to-back events reach the
			// listener at most once while one is still queued.
			mListenerHandler.removeMessages(MSG_SCANNER_DEINIT);
			mListenerHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Class DecodeReadTransport.
	 * Provides a scanner with callbacks for data recovery
	 */
	private class DecodeReadTransport extends IReadActionListener.Stub {
		protected static final int MSG_BARCODE_DATA = 1;

		private ReadListener mListener;
		protected final Handler mListenerHandler;

		@SuppressLint("HandlerLeak")
		public DecodeReadTransport(ReadListener listener) {
			mListener = listener;

			// Binder callbacks arrive on a binder thread; posting through this handler moves
			// onRead onto the looper of the thread that added the read listener.
			mListenerHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_BARCODE_DATA:
						// The message object is the Barcode built in onBarcodeDataReceived, passed
						// to the listener as a DecodeResult.
						DecodeResult result = (DecodeResult) msg.obj;
						mListener.onRead(result);
						return;
					}
				}
			};
		}

		/**
		 * Retrieves barcode data along with type and raw data.
		 * 
		 * @param barcodeData
		 *            the barcode data received from the scanner as a string
		 * @param symbology
		 *            the symbology type
		 * @param rawData
		 *            the barcode data received from the scanner as bytes
		 */
		@Override
		public void onBarcodeDataReceived(String barcodeData, int symbology, byte[] rawData) {

			if (DEBUG) {
				Log.d(TAG, "+onBarcodeDataReceived " + barcodeData);
			}

			// The string, symbology code and raw bytes are wrapped as they arrive; nothing here
			// checks whether the string or bytes are null.
			Barcode barcode = new Barcode(barcodeData, symbology, rawData);

			Message msg = Message.obtain();
			msg.what = MSG_BARCODE_DATA;
			msg.obj = barcode;

			// Unlike the other transports, queued read messages are never removed, because each
			// one carries a distinct barcode and every read must reach onRead in arrival order.
			mListenerHandler.sendMessage(msg);
		}
	}

	/**
	 * Class DecodeStartTransport.Provides a scanner with callbacks for start
	 * events.
	 */
	private class DecodeStartTransport extends IStartActionListener.Stub {
		private final int MSG_BARCODE_START = 1;
		private StartListener mListener;
		protected final Handler mListenerHandler;

		@SuppressLint("HandlerLeak")
		public DecodeStartTransport(StartListener listener) {
			mListener = listener;

			// The handler is tied to the looper of the thread calling addStartListener, and
			// onScanStarted is delivered there.
			mListenerHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_BARCODE_START:
						
						mListener.onScanStarted();
						break;
					}
				}
			};

		}

		/**
		 * Notifies that a scanner start event has occurred.
		 */
		@Override
		public void onStartEventReceived() {
			Log.i(TAG, "+onStartEventReceived");
			
			Message msg = Message.obtain();
			msg.what = MSG_BARCODE_START;
			// Removing the pending start message first coalesces repeated start events into a
			// single onScanStarted call if the handler has not run yet.
			mListenerHandler.removeMessages(MSG_BARCODE_START);
			mListenerHandler.sendMessage(msg);
		}

	}

	/**
	 * Class DecodeStopTransport.Provides a scanner with callbacks for stop
	 * events.
	 */
	private class DecodeStopTransport extends IStopActionListener.Stub {
		private final int MSG_BARCODE_STOP = 1;
		private StopListener mListener;
		private Handler mListenerHandler;

		@SuppressLint("HandlerLeak")
		public DecodeStopTransport(StopListener listener) { 

			mListener = listener;

			// onScanStopped is delivered on the looper of the thread that called addStopListener,
			// not on the binder thread.
			mListenerHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {

					case MSG_BARCODE_STOP:
					
						mListener.onScanStopped();
						break;
					}
				}
			};

		}

		/**
		 * Notifies that a scanner stop event has occurred.
		 */
		public void onStopEventReceived() {
			Log.i(TAG, "+onStopEventReceived");
			
			Message msg = Message.obtain();
			msg.what = MSG_BARCODE_STOP;
			// Any stop message still queued is discarded before posting, so rapid stop events
			// yield one onScanStopped call.
			mListenerHandler.removeMessages(MSG_BARCODE_STOP);
			mListenerHandler.sendMessage(msg);
		}

	}

	/**
	 * Class DecodeTimeoutTransport.Provides a scanner with callbacks for timeout
	 * events.
	 */
	private class DecodeTimeoutTransport extends ITimeoutActionListener.Stub {
		private final int MSG_BARCODE_TIMEOUT = 1;
		private TimeoutListener mListener;
		private Handler mListenerHandler;

		@SuppressLint("HandlerLeak")
		public DecodeTimeoutTransport(TimeoutListener listener) {
			mListener = listener;

			// onScanTimeout is delivered on the looper of the thread that called
			// addTimeoutListener.
			mListenerHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {

					case MSG_BARCODE_TIMEOUT:
					
						mListener.onScanTimeout();
						break;
					}
				}
			};

		}

		/**
		 * Notifies that a scanner timeout event has occurred.
		 */
		public void onTimeoutEventReceived() {
			Log.i(TAG, "+onTimeoutEventReceived");
			
			Message msg = Message.obtain();
			msg.what = MSG_BARCODE_TIMEOUT;
			// Pending timeout messages are removed first, so only one onScanTimeout is queued at a
			// time.
			mListenerHandler.removeMessages(MSG_BARCODE_TIMEOUT);
			mListenerHandler.sendMessage(msg);
		}

	}
	
	private static HashMap<String, Integer> nonPrintCharHashmap = new HashMap<String, Integer>();
	/**
	 * The position in this array is the control character's code: index 0 is "[NUL]" for 0, and
	 * index 31 is "[US]" for 31.
	 */
	private static final String NON_PRINTABLE_CHARS[] = {
		"[NUL]", "[SOH]", "[STX]", "[ETX]", "[EOT]", "[ENQ]", "[ACK]", "[BEL]", "[BS]", "[HT]", "[LF]", "[VT]", "[FF]", "[CR]", "[SO]", "[SI]", "[DLE]", "[DC1]", "[DC2]", "[DC3]", "[DC4]", "[NAK]",
		"[SYN]", "[ETB]", "[CAN]", "[EM]", "[SUB]", "[ESC]", "[FS]", "[GS]", "[RS]", "[US]"
	};
	
	static {
		for(int i = 0; i < NON_PRINTABLE_CHARS.length; i++)
			nonPrintCharHashmap.put(NON_PRINTABLE_CHARS[i], i);
		// DEL is the only code outside 0..31, so it is added by its own value, 127, rather than by
		// its index.
		nonPrintCharHashmap.put("[DEL]", 127);
	}

	/**
	 * Each control character found in s is replaced by its bracketed name, so "\r\n" becomes
	 * "[CR][LF]". A null or empty input returns "".
	 */
	public static String convertFromNonPrintableChars(String s)
	{
	    if(s != null && !s.isEmpty()) {
	        // No token contains a control character, so replacing them one at a time in any map
	        // order gives the same result.
	        for(Map.Entry<String, Integer> entry: nonPrintCharHashmap.entrySet())
	            s = s.replace(String.valueOf((char)(int)entry.getValue()), entry.getKey());
	        return s;
	    }
	    else
	        return "";
	}
	
	public static String convertToNonPrintableChars(String s)
	{
	    // The literal "None", like null or empty, maps to "", so an unset value converts to no
	    // characters.
	    if(s != null && !s.equals("None") && !s.isEmpty()) {
	        for (HashMap.Entry<String, Integer> entry : nonPrintCharHashmap.entrySet())
	            s = s.replace(entry.getKey(), String.valueOf((char) (int) entry.getValue()));
	        return s;
	    }
	    else
	        return "";
	}
	
	/**
	 * This is computed once, when the class is loaded, from getBarcodeKeycode.
	 */
	public static final int KEYCODE_BARCODE = getBarcodeKeycode();
    
    private static int getBarcodeKeycode() {
	    return 180;
	    
	}
}
