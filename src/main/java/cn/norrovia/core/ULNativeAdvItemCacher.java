/*
 * Caches native ad responses, keyed by a parameter string chosen at random for each ad id.
 * getAdvItem queues the caller's callback under that parameter, and tryGetItem serves it from the
 * current in-use response while it has not expired. Failing that, it serves the next queued
 * response, or starts a single load on a provider-made item. Load results come back through
 * advCallback, which queues the response and retries serving, or fails every waiting callback.
 * pollUsingItem takes the in-use response away so the next request gets a fresh one. All state
 * lives in plain HashMaps with no locking.
 */
package cn.norrovia.core;

import android.app.Activity;
import android.util.Log;

import cn.norrovia.core.myinterface.ULINativeAdvItem;
import cn.norrovia.core.myinterface.ULINativeAdvItemCallback;
import cn.norrovia.core.myinterface.ULINativeAdvItemProvider;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ULNativeAdvItemCacher {

    public static final String TAG = "ULNativeAdvItemCacher";
    public static boolean debug=true;
    /**
     * Milliseconds, compared with System.currentTimeMillis; the configured timeout is clamped to
     * at most this.
     */
    public static final int MAX_NATIVE_RESPONSE_CACHE_TIMEOUT = 30000;
    public static final int DEFAULT_NATIVE_RESPONSE_CACHE_TIMEOUT = 15000;
    private HashMap<String, ULINativeAdvItem> nativeAdvItemMap =new HashMap<String, ULINativeAdvItem>();
    /**
     * Loaded responses not yet handed out, one FIFO per parameter; a success callback adds to it
     * even when no request is waiting.
     */
    private HashMap<String, Queue<Object>> nativeResponseCacheQueueMap =new HashMap<String, Queue<Object>>();
    /**
     * Last response handed out for a parameter, reused for later requests until it expires or is
     * polled.
     */
    private HashMap<String, Object> nativeResponseUsingMap =new HashMap<String, Object>();
    /**
     * Absolute expiry time, set together with the in-use response.
     */
    private HashMap<String, Long> nativeResponseUsingTimeOutMap =new HashMap<String, Long>();

    /**
     * True while a load is in flight for a parameter, so that at most one load runs per parameter.
     */
    private HashMap<String, Boolean> requestingMap =new HashMap<String, Boolean>();
    private HashMap<String,  Queue<CacheCallback>> nativeAdvCallbackQueueMap=new HashMap<String, Queue<CacheCallback>>();
    /**
     * Parameter last chosen for each ad id; pollUsingItem depends on it.
     */
    private HashMap<String,String> randomParamAdvIdMap=new HashMap<String,String>();
    private JsonObject advInfoObj = null;
    private JsonObject paramListObj = null;
    private Activity showActivity = null;
    private ULINativeAdvItemCallback advCallback = null;
    private ULINativeAdvItemProvider nativeAdvItemProvider=null;
    private int responseCacheTimeout=MAX_NATIVE_RESPONSE_CACHE_TIMEOUT;
    public ULNativeAdvItemCacher(JsonObject _advInfoObj, JsonObject _paramListObj, ULINativeAdvItemProvider provider) {
        // Default 15000 ms, clamped to the range 0 to 30000.
        responseCacheTimeout=ULCop.getCopIntRange(ULCop.ADV_NATIVE_RESPONSE_CACHE_TIMEOUT,DEFAULT_NATIVE_RESPONSE_CACHE_TIMEOUT,0,MAX_NATIVE_RESPONSE_CACHE_TIMEOUT);
        Log.e(TAG, "ULNativeAdvItemCacher set responseCacheTimeout :"+responseCacheTimeout);
        init(_advInfoObj,_paramListObj,provider);
    }

    /**
     * With no parameter list it returns before anything is set up. Both objects are copied via
     * toString/readFrom so that removing entries leaves the caller's objects untouched.
     */
    private void init(JsonObject _advInfoObj, JsonObject _paramListObj, ULINativeAdvItemProvider provider) {
        if(_paramListObj==null){
            Log.e(TAG, "init : _paramListObj Is Null Return !" );
            return;
        }
        advInfoObj = JsonObject.readFrom(_advInfoObj.toString());
        paramListObj = JsonObject.readFrom(_paramListObj.toString());
        nativeAdvItemProvider=provider;


        List<String> list=advInfoObj.names();
        // Keys are copied into an array first so that removing entries does not disturb the
        // iteration.
        String[] keys=new String[list.size()];
        list.toArray(keys);
        for (int i = 0; i <keys.length ; i++) {
            String key=keys[i];
            if(paramListObj.get(key)==null){
                Log.e(TAG, String.format("init : Advid %s Has None NativeAdvParams, Ignore This Advid !",key));
                advInfoObj.remove(key);
            }
        }
        advCallback = new ULINativeAdvItemCallback() {
            @Override
            public void onGetItemSuccessed(JsonObject gameJson,Object response ,String advParam) {
                Queue<Object> responseQueue=getNativeResponseCacheQueue(advParam);
                responseQueue.offer(response);
                Boolean requestingFlag= requestingMap.get(advParam);
                if(requestingFlag!=null && requestingFlag){
                    requestingMap.remove(advParam);
                    tryGetItem(advParam,gameJson);
                }
            }

            @Override
            public void onGetItemFailed(JsonObject gameJson,Object response ,String advParam) {
                Boolean requestingFlag= requestingMap.get(advParam);
                if(requestingFlag!=null && requestingFlag){
                    requestingMap.remove(advParam);
                    callFailed(advParam,gameJson);
                }

            }
        };
    }

    public void setActivity(Activity activity) { showActivity = activity; }

    private Queue<Object> getNativeResponseCacheQueue(String advParam){
        Queue<Object> queue =nativeResponseCacheQueueMap.get(advParam);
        if(queue==null){
            queue=new LinkedList<Object>();
            nativeResponseCacheQueueMap.put(advParam,queue);
        }
        return  queue;
    }

    private Queue<CacheCallback> getCallbackQueue(String advParam){
        Queue<CacheCallback> queue =nativeAdvCallbackQueueMap.get(advParam);
        if(queue==null){
            queue=new LinkedList<CacheCallback>();
            nativeAdvCallbackQueueMap.put(advParam,queue);
        }
        return  queue;
    }
    //从缓存池获取广告
    public void getAdvItem(String advId,JsonObject gameJson,CacheCallback callback) {
        JsonValue param = paramListObj.get(advId);
        if (param == null) {
            Log.e(TAG, String.format("getAdvItem : Advid %s Has None NativeAdvParams, Ignore This Advid !",advId));
            callback.onGetAdItemFailed(gameJson,null);
        } else {
            // For example "a|b|c" picks one of the three. The choice overwrites any earlier one
            // for this ad id.
            String paramString= ULTool.getRandomParamBySplit( param.asString(),"\\|");
            randomParamAdvIdMap.put(advId,paramString);
            Queue<CacheCallback> queue =getCallbackQueue(paramString);
            queue.offer(callback);
            tryGetItem(paramString,gameJson);
        }
    }

    /**
     * Callers already queued their callback under paramString; this either serves every queued
     * callback or leaves them waiting for the load result.
     */
    private void tryGetItem(String paramString,JsonObject gameJson){
        printDebug("tryGetItem "+paramString);
        Object response=nativeResponseUsingMap.get(paramString);
        Long timeOutTick=nativeResponseUsingTimeOutMap.get(paramString);
        boolean isUsable=true;
        // A response counts as unusable when none is held or its expiry has passed; && binds
        // tighter than ||.
        if(response ==null || timeOutTick!=null && timeOutTick<System.currentTimeMillis() ){
            isUsable=false;
        }
        if(!isUsable){
            response=getNativeResponseCacheQueue(paramString).poll();
            if(response ==null){
                Boolean requestingFlag = requestingMap.get(paramString);
                if (requestingFlag != null && requestingFlag == true) {
                    // A load is already running, so the callback stays queued and is served when
                    // advCallback reports.
                    return;
                }
                requestingMap.put(paramString,true);
                ULINativeAdvItem advItem= nativeAdvItemMap.get(paramString);
                // One item is created per parameter and reused for every later load.
                if(advItem==null){
                    if(showActivity==null){
                        Log.e(TAG, "tryGetItem showActivity Is Null,Ignore This Request! Please Use Function setActivity!");
                        requestingMap.remove(paramString);
                        callFailed(paramString,gameJson);
                        return;
                    }
                    advItem=nativeAdvItemProvider.getItem(showActivity,paramString,advCallback);
                    nativeAdvItemMap.put(paramString,advItem);
                }
                advItem.load(gameJson);
                return;
            }

            // A response taken from the queue becomes the in-use one, with expiry now +
            // responseCacheTimeout, e.g. 15000 ms ahead.
            nativeResponseUsingMap.put(paramString,response);
            nativeResponseUsingTimeOutMap.put(paramString,System.currentTimeMillis()+responseCacheTimeout);
        }
        callSuccess(paramString,response,gameJson);

    }
    /**
     * Every waiting callback receives the same response object.
     */
    private void callSuccess(String advParam,Object response,JsonObject gameJson){
        printDebug("tryGetItem callSuccess "+advParam);
        Queue<CacheCallback> queue =getCallbackQueue(advParam);
        while (true){
            CacheCallback callback= queue.poll();
            if(callback==null){
                break;
            }
            callback.onGetAdItem(gameJson,response);
        }
    }
    private void callFailed(String advParam,JsonObject gameJson){
        printDebug("tryGetItem callFailed "+advParam);
        Queue<CacheCallback> queue =getCallbackQueue(advParam);
        while (true){
            CacheCallback callback= queue.poll();
            if(callback==null){
                break;
            }
            callback.onGetAdItemFailed(gameJson,null);
        }
    }
    /**
     * Removing the in-use response makes the next tryGetItem take a queued response or load a new
     * one; returns null when none is held.
     */
    public Object pollUsingItem(String advId) {
        String paramString= randomParamAdvIdMap.get(advId);
        if(paramString==null){
            Log.e(TAG, String.format("getNativeResponseUsingMap : Advid %s Has None randomParam, Ignore This Advid !",advId));
            return null;
        }else{
            Object response=nativeResponseUsingMap.get(paramString);
            nativeResponseUsingMap.remove(paramString);
            return response;
        }
    }
    /**
     * Logs at error level; debug starts true.
     */
    public static void printDebug(String content){
        if(debug){Log.e(TAG, content);}
    }
    /**
     * onGetAdItemFailed is always called with a null response by this class.
     */
    public interface CacheCallback {
         void onGetAdItem(JsonObject gameJson,Object response);
         void onGetAdItemFailed(JsonObject gameJson,Object response);
    }
}
