/*
 * Talks to a separate app over broadcasts: it finds that app's receiver component, sends it
 * request intents and caches the values that come back in reply intents. Setter methods such as
 * show, lock and setPosition build a request with makeSender and send it without waiting. The
 * wait* methods first attach a reply intent built by makeReturnee, then call sendAndWait.
 * sendAndWait registers this object, sends the request and blocks until a reply with the same
 * action arrives or the timeout passes. Replies are handled in onReceive on a background handler
 * thread, which updates the cached fields through the mReceivers table and wakes the waiting
 * thread; getters only read those cached fields.
 */
package com.belnozo.softspot;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//This class is used to receive the return intent from SoftSpot
class Receiver extends BroadcastReceiver implements Handler.Callback {

  /**
   * getReceiverComponent matches this as a substring of the remote receiver's class name, not as
   * an exact name.
   */
  public static final String RECEIVER_NAME = "SdkReceiver";

  /**
   * One handler per reply action; each copies the extras it knows from the reply into the cached
   * fields.
   */
  private interface IntentReceiver {
    void receive(Intent i);
  }

  /**
   * Action names travel in the EXTRA_ACTION extra of both requests and replies, so a reply is
   * routed by the same name as the request that asked for it.
   */
  public static final String ACTION_ADD = "add";
  public static final String ACTION_ALPHA_MAX = "alphamax";
  public static final String ACTION_ALPHA_MIN = "alphamin";
  public static final String ACTION_ALPHA_SPEED = "alphaspeed";
  public static final String ACTION_AUTOTRANS = "autotransparency";
  public static final String ACTION_COUNT = "count";
  public static final String ACTION_DELETE = "delete";
  public static final String ACTION_ENABLED = "enabled";
  public static final String ACTION_GET_IMAGE = "get_image";
  public static final String ACTION_GET_ORDER = "get_order";
  public static final String ACTION_HIDE = "hide";
  public static final String ACTION_ICON = "icon";
  public static final String ACTION_LOCK = "lock";
  public static final String ACTION_LOCK_EXTRA = "state";
  public static final String ACTION_MOVABLE = "movable";
  public static final String ACTION_POSITION = "position";
  public static final String ACTION_POSITION_MAX = "position_max";
  public static final String ACTION_POSITION_MIN = "position_min";
  public static final String ACTION_RESET_ALL = "reset_all";
  public static final String ACTION_SCALE = "scale";
  public static final String ACTION_SCALE_MAX = "scale_max";
  public static final String ACTION_SCALE_MIN = "scale_min";
  public static final String ACTION_SET_CURRENT = "set_current";
  public static final String ACTION_SET_IMAGE = "set_image";
  public static final String ACTION_SET_ORDER = "set_order";
  public static final String ACTION_SET_DECODED_DURATION = "set_decoded_duration";
  public static final String ACTION_SHOW = "show";
  /**
   * Intent action of every request; getReceiverComponent queries installed receivers with the same
   * string.
   */
  public static final String ACTION_SS = "com.belnozo.softspot";

  /**
   * Action and category of every reply intent; mFilter matches both, so this receiver picks up
   * only replies built by makeReturnee.
   */
  public static final String API_RECEIVER_ACTION = "com.belnozo.softspot.Receiver";
  public static final String API_RECEIVER_CATEGORY = "API";
  public static final String ACTION_SET_VIBRATOR = "set_vibrator";

  public static final String EXTRA_ACTION = "action";
  public static final String EXTRA_ACTION_TYPE = "action_type";
  public static final String EXTRA_ALPHA = "alpha";
  public static final String EXTRA_ENABLED = "enabled";
  public static final String EXTRA_ERROR = "error";
  public static final String EXTRA_IMAGE_ENUM = "image_enum";
  public static final String EXTRA_IMAGE_STATE = "image_state";
  public static final String EXTRA_OBJ = "obj";
  public static final String EXTRA_RETURN_INTENT = "return";
  public static final String EXTRA_DECODED_DURATION = "decoded_duration";
  public static final String EXTRA_SCALE = "scale";
  public static final String EXTRA_VIBRATOR_ENABLED = "vibrator_enabled";

  public static final String POSITION_X = "x";
  public static final String POSITION_Y = "y";

  //
  //        >>      POSSIBLE VALUES (BELOW)
  //
  public static final int SPEED_FAST = 2;
  public static final int SPEED_INSTANTLY = 3;
  public static final int SPEED_MEDIUM = 1;
  public static final int SPEED_SLOW = 0;
  public static final int STATE_DOWN = 0;
  public static final int STATE_UP = 1;

  static public final int ERROR_SUCCESS = 0;
  static public final int ERROR_INVALID = 1;
  static public final int ERROR_NULL = 2;

  /**
   * Keys of the JSON object that getIconObj builds.
   */
  public static final String VALUE_INDEX = "index";
  public static final String VALUE_PATH = "path";
  public static final String VALUE_PROPERTY = "property";
  public static final String VALUE_STATE = "state";
  public static final String VALUE_VALUE = "value";

  /**
   * Background thread whose looper runs onReceive, so replies are handled while the requesting
   * thread sits blocked in wait.
   */
  private HandlerThread mHandlerThread = new HandlerThread("ReceiverThread",
      android.os.Process.THREAD_PRIORITY_BACKGROUND);

  /**
   * The category is added in the constructor; without it, replies carrying API_RECEIVER_CATEGORY
   * would not match, because a filter must list every category an intent has.
   */
  private IntentFilter mFilter = new IntentFilter(
      API_RECEIVER_ACTION);
  /**
   * Keyed by the reply's EXTRA_ACTION; filled once in the constructor and only read afterwards.
   */
  private final HashMap< String, IntentReceiver > mReceivers = new HashMap< String, IntentReceiver >();

  //A local cache of the values the receiver returned
  private int mXMin = 0, mXMax = 0, mYMin = 0, mYMax = 0, mX = 0, mY = 0;
  /**
   * These defaults are what the getters return before any reply has arrived, or after a wait that
   * timed out.
   */
  private float mScaleMin = 0.8f, mScaleMax = 3.2f, mScalar = 0.8f;
  private boolean mLockState = false;
  private int mWidthMin = 0, mWidthMax = 0, mWidth = 0;
  private boolean mEnabled = false;
  private ImageEnum mImageEnum = ImageEnum.GREEN_BARCODE;

  /**
   * Null when no matching receiver is installed; every send is then skipped and only logged.
   */
  public final ComponentName RECEIVER_COMPONENT;

  // THREADING
  private Handler mHandler;
  // Held for a whole sendAndWait so that only one request waits for its reply at a time.
  private final Object mRequestLock = new Object();
  // The action the current sendAndWait waits for, and whether its reply has come in. Guarded by
  // this.
  private String mPendingAction;
  /**
   * Set in onReceive and read in sendAndWait's loop, both while holding this object's monitor.
   */
  private boolean mReplied = false;

  /**
   * Constructs the Receiver
   */
  public Receiver( Context context )
  {
    // Resolved once at construction, so a receiver app installed later is not seen by this
    // instance.
    RECEIVER_COMPONENT = getReceiverComponent( context );
    mFilter.addCategory( API_RECEIVER_CATEGORY );

    //Startup the handler thread. We want to have
    //a thread to handle the broadcasts that return
    mHandlerThread.start();
    //Create a new handler for the thread
    mHandler = new Handler( mHandlerThread.getLooper(), this );

    //Fill in the hash map

    mReceivers.put( ACTION_POSITION_MIN, new IntentReceiver()
    {

      @Override
      public void receive( Intent i )
      {
        // Each handler overwrites only the fields whose extras are present, so a partial reply
        // keeps the other cached values.
        if ( i.hasExtra( POSITION_X ) )
        {
          mXMin = i.getIntExtra( POSITION_X, mXMin );
        }
        if ( i.hasExtra( POSITION_Y ) )
        {
          mYMin = i.getIntExtra( POSITION_Y, mYMin );
        }
      }
    } );
    mReceivers.put( ACTION_POSITION_MAX, new IntentReceiver()
    {

      @Override
      public void receive( Intent i )
      {
        if ( i.hasExtra( POSITION_X ) )
        {
          mXMax = i.getIntExtra( POSITION_X, mXMax );
        }
        if ( i.hasExtra( POSITION_Y ) )
        {
          mYMax = i.getIntExtra( POSITION_Y, mYMax );
        }
      }
    } );
    mReceivers.put( ACTION_POSITION, new IntentReceiver()
    {

      @Override
      public void receive( Intent i )
      {
        if ( i.hasExtra( POSITION_X ) )
        {
          mX = i.getIntExtra( POSITION_X, mX );
        }
        if ( i.hasExtra( POSITION_Y ) )
        {
          mY = i.getIntExtra( POSITION_Y, mY );
        }
      }
    } );
    mReceivers.put( ACTION_SCALE_MIN, new IntentReceiver()
    {

      @Override
      public void receive( Intent i )
      {
        if ( i.hasExtra( EXTRA_SCALE ) )
        {
          mScaleMin = i.getFloatExtra( EXTRA_SCALE, mScaleMin );
        }
      }
    } );
    mReceivers.put( ACTION_SCALE_MAX, new IntentReceiver()
    {

      @Override
      public void receive( Intent i )
      {
        if ( i.hasExtra( EXTRA_SCALE ) )
        {
          mScaleMax = i.getFloatExtra( EXTRA_SCALE, mScaleMax );
        }
      }
    } );
    mReceivers.put( ACTION_SCALE, new IntentReceiver()
    {

      @Override
      public void receive( Intent i )
      {
        if ( i.hasExtra( EXTRA_SCALE ) )
        {
          mScalar = i.getFloatExtra( EXTRA_SCALE, mScalar );
        }
      }
    } );

    mReceivers.put( ACTION_LOCK, new IntentReceiver()
    {

      @Override
      public void receive( Intent i )
      {
        // The lock state is read under the ACTION_LOCK key itself.
        if ( i.hasExtra( ACTION_LOCK ) )
        {
          mLockState = i.getBooleanExtra( ACTION_LOCK, mLockState );
        }
      }
    } );

    mReceivers.put( ACTION_ENABLED, new IntentReceiver()
    {

      @Override
      public void receive( Intent i )
      {
        if ( i.hasExtra( EXTRA_ENABLED ) )
        {
          mEnabled = i.getBooleanExtra( EXTRA_ENABLED, mEnabled );
        }
      }
    } );

    mReceivers.put( ACTION_GET_IMAGE, new IntentReceiver()
    {
      @Override
      public void receive( Intent i )
      {
        if ( i.hasExtra( EXTRA_IMAGE_ENUM ) )
        {

          // The remote side sends the image as an enum ordinal; with n values, an index of -1 or n
          // fails the bounds check and the cached image is left unchanged.
          int index = i.getIntExtra( EXTRA_IMAGE_ENUM,
              ImageEnum.GREEN_BARCODE.ordinal() );
          ImageEnum[] values = ImageEnum.values();
          if ( index >= 0 && index < values.length )
          {
            mImageEnum = values[index];
          }

        }
      }
    } );
  }

  /**
   * Serializes index, state and path into a JSON string; a null path is written as an empty
   * string, so the key is always present.
   */
  private static String getIconObj( int index, int state, String path )
      throws JSONException
  {
    JSONObject r = new JSONObject();
    r.put( VALUE_INDEX, index );
    r.put( VALUE_STATE, state );
    if ( path == null )
    {
      r.put( VALUE_PATH, "" );
    }
    else
    {
      r.put( VALUE_PATH, path );
    }
    return r.toString();
  }

  /**
   * Tries to find a receiver that would respond to the SoftSpot api
   * @return the first matching receiver, or null if none is found
   */
  private ComponentName getReceiverComponent( Context context )
  {

    // Asks the package manager for every receiver that handles the request action; returns the
    // first one whose class name contains RECEIVER_NAME.
    List< ResolveInfo > receivers = context.getPackageManager()
        .queryBroadcastReceivers( new Intent( "com.belnozo.softspot" ), 0 );

    for ( ResolveInfo receiver : receivers )
    {
      if ( receiver.activityInfo.name.contains( RECEIVER_NAME ) )
      {
        return new ComponentName( receiver.activityInfo.applicationInfo.packageName,
            receiver.activityInfo.name );
      }
    }

    // Reached when the list is empty or no name matches.
    return null;
  }

  /**
   * Send a notification
   */
  private void mNotify()
  {
    // notifyAll must be called while holding this object's monitor, or it throws
    // IllegalMonitorStateException.
    synchronized ( this )
    {
      notifyAll();
    }
  }

  private void sendExplicitBroadcast( Context context, Intent i )
  {
    // A request with no resolved component is logged and dropped instead of being broadcast.
    if ( RECEIVER_COMPONENT == null )
    {
      Log.e( "SoftSpot", "No Broadcast Receiver Found for the action " + ACTION_SS );
    }
    else
    {
      context.sendBroadcast( i );
    }
  }

  public boolean enabled()
  {
    return mEnabled;
  }

  /**
   * Gets the position of the SoftSpot
   */
  public SoftSpot.Point getPosition()
  {
    return new SoftSpot.Point( mX, mY );
  }

  /**
   * Gets the maximum position coordinates of the SoftSpot
   */
  public SoftSpot.Point getPositionMax()
  {
    return new SoftSpot.Point( mXMax, mYMax );
  }

  /**
   * Gets the minimum position coordinates that the SoftSpot can be
   */
  public SoftSpot.Point getPositionMin()
  {
    return new SoftSpot.Point( mXMin, mYMin );
  }

  /**
   * No messages are posted to this handler; it exists only so that registerReceiver delivers
   * broadcasts on mHandlerThread. Returning false leaves any message to Handler's own
   * handleMessage.
   */
  @Override
  public boolean handleMessage( Message msg )
  {
    return false;
  }

  /**
   * Hides the SoftSpot
   */
  public void hide( Context context )
  {

    Intent i = makeSender( ACTION_HIDE );
    sendExplicitBroadcast( context, i );
  }

  /**
   * Sets the SoftSpot in lock state
   */
  public void lock( Context context, boolean enable )
  {
    Intent i = makeSender( ACTION_LOCK );
    i.putExtra( ACTION_LOCK_EXTRA, enable );
    sendExplicitBroadcast( context, i );
  }

  /**
   * Gets the current lock state of the SoftSpot
   */
  public boolean lockState()
  {
    return mLockState;
  }

  /**
   * Makes a return intent addressed to this receiver and attaches it to the sender
   */
  public Intent makeReturnee( Intent sender, String action )
  {
    // Builds an intent that matches mFilter, so when the remote app broadcasts it back, it reaches
    // this receiver.
    Intent returnee = new Intent( API_RECEIVER_ACTION );
    returnee.addCategory( API_RECEIVER_CATEGORY );

    returnee.putExtra( EXTRA_ACTION, action );

    if ( sender != null )
    {
      // Travels as a parcelable extra of the request; the remote side reads it under
      // EXTRA_RETURN_INTENT.
      sender.putExtra( EXTRA_RETURN_INTENT, returnee );
    }
    return returnee;
  }

  public Intent makeSender( String action )
  {
    // The component is set only when an action is given, so with a null action the intent stays
    // implicit.
    Intent sender = new Intent( ACTION_SS );

    if ( action != null )
    {
      sender.putExtra( EXTRA_ACTION, action );
      sender.setComponent( RECEIVER_COMPONENT );
    }
    return sender;
  }

  @Override
  public void onReceive( Context context, Intent intent )
  {
    // The error is reported, but the reply is still dispatched and still wakes the waiting
    // request.
    if ( intent.hasExtra( EXTRA_ERROR ) )
    {
      String toastText = "SoftSpot returned error: " + intent.getStringExtra( EXTRA_ERROR );
      Toast.makeText( context, toastText, Toast.LENGTH_SHORT ).show();
      Log.e( "SoftSpot", toastText );
    }

    String action = intent.getStringExtra( EXTRA_ACTION );

    // A reply with no action looks up null, which has no entry, so nothing is cached.
    IntentReceiver r = mReceivers.get( action );

    if ( r != null )
    {
      r.receive( intent );
    }

    // Notifies even when the action has no handler or the reply carries an error, so a waiting
    // sendAndWait wakes and checks whether its own reply has come in.
    synchronized ( this )
    {
      // The OR keeps mReplied true once the matching reply has arrived; later replies for other
      // actions cannot clear it before the waiter sees it.
      mReplied = mReplied || ( action != null && action.equals( mPendingAction ) );
    }
    mNotify();
  }

  public float scalar()
  {
    return mScalar;
  }

  public float scaleMax()
  {
    return mScaleMax;
  }

  public float scaleMin()
  {
    return mScaleMin;
  }

  /**
   * Registers this receiver, sends the request and blocks the calling thread until the reply to
   * this request's action arrives or the timeout passes, whichever comes first. Results are read
   * from the cached fields afterwards, so on timeout the caller sees the previous value. A timeout
   * of 0 waits with no time limit, as Object.wait does.
   */
  public void sendAndWait( Context context, long timeout, Intent sender )
  {
    // Locks are always taken in the order mRequestLock, then this; onReceive takes only this, so
    // the two threads cannot deadlock on each other.
    synchronized ( mRequestLock )
    {
      synchronized ( this )
      {
        mPendingAction = sender == null ? null : sender.getStringExtra( EXTRA_ACTION );
        mReplied = false;
        // Registering before sending ensures the reply cannot arrive while this receiver is
        // unregistered. onReceive on the handler thread then blocks on this monitor until wait
        // releases it.
        context.registerReceiver( this, mFilter, null, mHandler );
        sendExplicitBroadcast( context, sender );
        long start = System.nanoTime();
        try
        {
          // Waits until the reply for this request's action arrives or the timeout passes. An
          // interrupt ends the wait and restores the interrupt flag, and the method goes on to
          // unregister.
          while ( !mReplied )
          {
            // Remaining milliseconds are measured from one start time, so an early wakeup does not
            // restart the clock: with a timeout of 500 and 200 ms gone, the next wait is 300.
            long remaining = timeout - ( System.nanoTime() - start ) / 1000000L;
            // A negative timeout also ends here on the first pass, without ever waiting.
            if ( timeout != 0 && remaining <= 0 )
            {
              break;
            }
            wait( timeout == 0 ? 0 : remaining );
          }
        }
        catch ( InterruptedException e )
        {
          e.printStackTrace();
          Thread.currentThread().interrupt();
        }
        try
        {
          // Unregistered after every request, so replies that arrive between requests are not
          // received; IllegalArgumentException is thrown if the receiver is no longer registered.
          context.unregisterReceiver( this );
        }

        catch ( IllegalArgumentException e )
        {
          e.printStackTrace();
        }
      }
    }
  }

  public void setDecodedDuration( Context context, DecodedDuration timeout )
  {
    Intent i = makeSender( ACTION_SET_DECODED_DURATION );
    // The duration enum is sent as its ordinal, so both apps must declare the constants in the
    // same order.
    i.putExtra( EXTRA_DECODED_DURATION, timeout.ordinal() );
    sendExplicitBroadcast( context, i );
  }

  /**
   * Set the SoftSpot enabled or not
   */
  public void setEnabled( Context context, boolean enable )
  {
    Intent i = makeSender( ACTION_ENABLED );
    i.putExtra( ACTION_ENABLED, enable );
    sendExplicitBroadcast( context, i );
  }

  public void setImage( Context context, ActionType type, ImageState state, ImageEnum image )
  {

    Intent i = makeSender( ACTION_SET_IMAGE );

    // All three enums travel as ordinals, just as the image comes back in a get_image reply.
    i.putExtra( EXTRA_ACTION_TYPE, type.ordinal() );
    i.putExtra( EXTRA_IMAGE_STATE, state.ordinal() );
    i.putExtra( EXTRA_IMAGE_ENUM, image.ordinal() );
    sendExplicitBroadcast( context, i );
  }

  /**
   * Sets the position of the SoftSpot
   */
  public void setPosition( Context context, int x, int y )
  {
    Intent i = makeSender( ACTION_POSITION );
    i.putExtra( POSITION_X, x );
    i.putExtra( POSITION_Y, y );
    sendExplicitBroadcast( context, i );
  }

  /**
   * @param scale
   *          the new scale of the SoftSpot
   */
  public void setScale( Context context, float scale )
  {
    Intent i = makeSender( ACTION_SCALE );
    // The local scale cache changes only when a scale reply arrives, not when this request is
    // sent.
    i.putExtra( EXTRA_SCALE, scale );
    sendExplicitBroadcast( context, i );
  }

  public void setVibrator( Context context, boolean enabled )
  {
    Intent i = makeSender( ACTION_SET_VIBRATOR );
    i.putExtra( EXTRA_VIBRATOR_ENABLED, enabled );
    sendExplicitBroadcast( context, i );
  }

  /**
   * Shows the SoftSpot
   */
  public void show( Context context )
  {
    Intent i = makeSender( ACTION_SHOW );
    sendExplicitBroadcast( context, i );
  }

  /**
   * Gets the width of the SoftSpot
   */
  public int width()
  {
    return mWidth;
  }

  /**
   * Gets the maximum width value for the softspot
   */
  public int widthMax()
  {
    return mWidthMax;
  }

  /**
   * Gets the minimum width value for the softspot
   */
  public int widthMin()
  {
    return mWidthMin;
  }

  //
  //              >> BELOW THIS LINE, THE METHODS ARE BLOCKING
  //

  public ImageEnum waitGetImage( Context context,
      long timeout, ActionType type,
      ImageState state )
  {
    // Asks which image is set for the given action type and state; the reply is handled by the
    // ACTION_GET_IMAGE entry in mReceivers.
    Intent i = makeSender( ACTION_GET_IMAGE );

    i.putExtra( EXTRA_ACTION_TYPE, type.ordinal() );
    i.putExtra( EXTRA_IMAGE_STATE, state.ordinal() );

    // The returned intent is not needed here; the call attaches the reply intent to the request.
    makeReturnee( i, ACTION_GET_IMAGE );

    sendAndWait( context, timeout, i );

    // On timeout this is the previously cached image, or GREEN_BARCODE if no reply has ever
    // arrived.
    return mImageEnum;
  }

  public boolean waitIsEnabled( Context context, long timeout )
  {

    // The same request action as setEnabled, but with no enabled extra and with a reply intent
    // attached, so it reads the state instead of setting it.
    Intent i = makeSender( ACTION_ENABLED );
    makeReturnee( i, ACTION_ENABLED );
    sendAndWait( context, timeout, i );
    return mEnabled;
  }

  public boolean waitLockState( Context context, long timeout )
  {
    // The reply is cached by the ACTION_LOCK handler, which reads the ACTION_LOCK extra.
    Intent i = makeSender( ACTION_LOCK );
    makeReturnee( i, ACTION_LOCK );
    sendAndWait( context, timeout, i );
    return mLockState;
  }

  public SoftSpot.Point waitPosition( Context context, long timeout )
  {
    // getPosition after the wait returns whatever x and y the reply carried, or the old cached
    // coordinates on timeout.
    Intent i = makeSender( ACTION_POSITION );
    makeReturnee( i, ACTION_POSITION );
    sendAndWait( context, timeout, i );
    return getPosition();
  }

  public SoftSpot.Point waitPositionMax( Context context,
      long timeout )
  {
    // Fills mXMax and mYMax from the reply before they are read back through getPositionMax.
    Intent i = makeSender( ACTION_POSITION_MAX );
    makeReturnee( i, ACTION_POSITION_MAX );
    sendAndWait( context, timeout, i );
    return getPositionMax();
  }

  public SoftSpot.Point waitPositionMin( Context context,
      long timeout )
  {
    // Fills mXMin and mYMin from the reply before they are read back through getPositionMin.
    Intent i = makeSender( ACTION_POSITION_MIN );
    makeReturnee( i, ACTION_POSITION_MIN );
    sendAndWait( context, timeout, i );
    return getPositionMin();
  }

  public float waitScale( Context context, long timeout )
  {
    // The reply updates mScalar, the same field that scalar() reads.
    Intent i = makeSender( ACTION_SCALE );
    makeReturnee( i, ACTION_SCALE );
    sendAndWait( context, timeout, i );
    return mScalar;
  }

  public float waitScaleMax( Context context, long timeout )
  {
    // On timeout the cached value is kept, starting at 3.2 before any reply.
    Intent i = makeSender( ACTION_SCALE_MAX );
    makeReturnee( i, ACTION_SCALE_MAX );
    sendAndWait( context, timeout, i );
    return mScaleMax;
  }

  public float waitScaleMin( Context context, long timeout )
  {
    // On timeout the cached value is kept, starting at 0.8 before any reply.
    Intent i = makeSender( ACTION_SCALE_MIN );
    makeReturnee( i, ACTION_SCALE_MIN );
    sendAndWait( context, timeout, i );
    return mScaleMin;
  }

}
