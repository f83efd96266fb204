/*
 * Base class for SDK modules that compete to handle payment and game exit through the shared
 * ULEventDispatcher. Each instance registers listeners for the prepare events when it is
 * constructed. When a prepare event fires, the module arms a one-shot handler for the real pay or
 * exit event at its own priority, and that handler stops propagation and calls onOpenPay or
 * onExitGame. Subclasses report outcomes through payResult and exitGameResult. On a failed or
 * cancelled payment, or a confirmed exit, these re-dispatch the event to the next armed module and
 * report to the game over JsonRpcCall only when that dispatch returns false. init() replaces the
 * static priorities with ULCop values.
 */
package cn.norrovia.core;

import cn.norrovia.core.myinterface.ULISdk;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULOkgoUtils;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public  abstract  class ULModuleBaseSdk extends  ULModuleBase  implements ULISdk{

    public enum payState{paySuccess,payFailed,payCancel}

    public enum exitState{exitConfirm,exitCancel}

    public enum sortLoopLevel{levelOperator,levelThird}

    //op 优先级
    public static int PAY_PRIORITY_OPERATOR=1000;
    public static int PAY_PRIORITY_CHANNEL=100;

    /**
     * The defaults are reversed between the two flows: operator ranks above channel for pay (1000
     * vs 100), and channel ranks above operator for exit.
     */
    public static int EXIT_PRIORITY_OPERATOR=100;
    public static int EXIT_PRIORITY_CHANNEL=1000;


    /**
     * Filled lazily by getBasePayInfo; if the config has no such key it stays null, and every call
     * repeats the lookup.
     */
    private static JsonObject basePayInfoObj=null;


    public abstract JsonObject getPayInfoObj();

    public abstract void onPayResult(payState state);

    public abstract void onExitGameResult(exitState state);

    public abstract sortLoopLevel getSortLevel();


    /**
     * Each priority falls back to its compiled default when ULCop has no value for it.
     */
    public static void init() {
        getCopPriority();
    }

    private static void getCopPriority() {
        PAY_PRIORITY_OPERATOR=ULCop.getCopInt(ULCop.PAY_PRIORITY_OPERATOR,1000);
        PAY_PRIORITY_CHANNEL=ULCop.getCopInt(ULCop.PAY_PRIORITY_CHANNEL,100);
        EXIT_PRIORITY_CHANNEL=ULCop.getCopInt(ULCop.EXIT_PRIORITY_CHANNEL,1000);
        EXIT_PRIORITY_OPERATOR=ULCop.getCopInt(ULCop.EXIT_PRIORITY_OPERATOR,100);

    }

    public static JsonObject getBasePayInfo(){
        if(basePayInfoObj== null){
            basePayInfoObj=ULTool.GetJsonValObject(ULConfig.getConfigJsonObject(),"s_sdk_common_base_pay_info",null);
        }
        return basePayInfoObj;
    }
    /**
     * Yields 1 unless the base pay info has an entry for payId that carries payPolicy; for
     * example, an entry {"payPolicy":2} gives 2, and a missing entry gives 1.
     */
    public static int getBasePayInfoPolicy(String payId){
        JsonObject payInfo=ULTool.GetJsonValObject(getBasePayInfo(),payId,null);
        int payPolicy=1;
        if(payInfo != null){
            payPolicy=ULTool.GetJsonValInt(payInfo,"payPolicy",1);
        }
        return payPolicy;
    }
    /**
     * Callbacks are built before listeners are registered, so the prepare handlers never arm a
     * null callback.
     */
    public ULModuleBaseSdk() {
        initCallBack();
        setListener();
    }
    ULEvent.EventCallBack openPayCallback=null;
    ULEvent.EventCallBack exitGameCallback=null;
    /**
     * Each callback is created once per instance and reused on every arming, so repeated prepare
     * events register the same object.
     */
    void initCallBack(){
        openPayCallback=new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                // Stopping propagation keeps lower-ranked modules from also opening this payment.
                event.stopImmediatePropagation();
                ULModuleBaseSdk.this. onOpenPay((JsonValue)event.data);
            }
        };
        exitGameCallback=new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                ULModuleBaseSdk.this. onExitGame((JsonValue)event.data);
            }
        } ;
    }
    void setListener() {
        ULEventDispatcher.getInstance()
                .addEventListener("eventPrepareOpenPay",ulPriority.getPayPriority(), new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        ULModuleBaseSdk.this.prepareOpenPay();
                    }
                });
        ULEventDispatcher.getInstance()
                .addEventListener("eventPrepareExitGame",ulPriority.getExitPriority(), new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        ULModuleBaseSdk.this.prepareExitGame();
                    }
                });
        // Listens at fixed priority -1 and shuts down directly, skipping the module exit chain:
        // notify the game, cancel pending requests, dispose modules, finish the activity, then
        // kill the process.
        ULEventDispatcher.getInstance()
                .addEventListener("eventExitGameWithoutThird" , -1, new ULEvent.EventCallBack() {
                    @Override
                    public void callEvent(ULEvent event) {
                        event.stopImmediatePropagation();
                        ULModuleBaseSdk.this.gameExit((JsonValue)event.data);
                    }
                });
    }
    private void gameExit(JsonValue data){
        JsonObject exitInfo=new JsonObject();
        exitInfo.add("code",1);
        NorroViaManager.JsonRpcCall("/c/exitGame",exitInfo);
        ULOkgoUtils.cancleRequest();
        ULEventDispatcher.getInstance().dispatchEventWith("eventDisposeModule",null);
        NorroViaManager.getGameActivity().finish();
        System.exit(0);
    }
    /**
     * once() removes the handler after it fires, so eventPrepareOpenPay must be dispatched again
     * before every eventOpenPay for this module to take part.
     */
    void prepareOpenPay() {
        ULEventDispatcher.getInstance().once("eventOpenPay",ulPriority.getPayPriority(),openPayCallback);
    }

    void prepareExitGame() {
        ULEventDispatcher.getInstance().once("eventExitGame",ulPriority.getExitPriority(),exitGameCallback);
    }

    /**
     * onPayResult runs first for every state. Success always reports code 1. With isStopDispatch
     * set, a failure or cancel reports nothing at all.
     */
    protected  void payResult(payState state, JsonObject payData,boolean isStopDispatch) {
        String stateName = state.name();
        // Drops the "pay" prefix, e.g. payFailed becomes "failed" and payCancel becomes "cancel".
        String resultStr = stateName.substring(3, stateName.length()).toLowerCase();
        onPayResult(state);
        String payId=ULTool.GetJsonVal(payData, "payId", "");
        String userData=ULTool.GetJsonVal(payData, "userData", "");
        if(state== payState.paySuccess){

            JsonObject jsonParms=new JsonObject();
            jsonParms.add("code",1);
            jsonParms.add("msg","支付成功");
            jsonParms.add("payId", payId);
            jsonParms.add("userData", userData);
            NorroViaManager.JsonRpcCall("/c/payResult",jsonParms);
        }
        if(state== payState.payFailed || state== payState.payCancel){
            if(!isStopDispatch){
                // Hands the same payData to the next armed module; the game hears of the failure
                // (-1) or cancel (0) only when the dispatch returns false.
                if(!ULEventDispatcher.getInstance().dispatchEventWith("eventOpenPay", payData)){
                    String resultMsg="";
                    int resultCode=-2;
                    switch (resultStr){
                        case "failed":
                            resultCode=-1;
                            resultMsg="支付失败";
                            break;
                        case "cancel":
                            resultCode=0;
                            resultMsg="支付取消";
                            break;
                    }

                    JsonObject jsonParms=new JsonObject();
                    jsonParms.add("code",resultCode);
                    jsonParms.add("msg",resultMsg);
                    jsonParms.add("payId", payId);
                    jsonParms.add("userData", userData);
                    NorroViaManager.JsonRpcCall("/c/payResult",jsonParms);
                }
            }
        }
    }

    /**
     * Only exitConfirm acts: it passes the exit to the next armed module, or shuts down like
     * gameExit when the dispatch returns false. exitCancel only notifies the subclass.
     */
    protected void exitGameResult(exitState state, JsonValue parms) {
        onExitGameResult(state);
        switch (state){
            case exitConfirm:
                if(!ULEventDispatcher.getInstance().dispatchEventWith("eventExitGame", parms)){
                    JsonObject exitInfo=new JsonObject();
                    exitInfo.add("code",1);
                    NorroViaManager.JsonRpcCall("/c/exitGame",exitInfo);
                    ULOkgoUtils.cancleRequest();
                    ULEventDispatcher.getInstance().dispatchEventWith("eventDisposeModule",null);
                    NorroViaManager.getGameActivity().finish();
                    System.exit(0);
                }
                break;
            case exitCancel:

                break;
        }
    }
}
