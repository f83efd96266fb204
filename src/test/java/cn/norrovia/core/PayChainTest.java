/*
 * Builds two charging modules, operator at pay priority 1000 and channel at 100. Constructing them
 * is all that puts them in the chain, since they are never passed to NorroViaManager. Over three
 * pays with different answers, it checks the order in which modules are asked and what reaches the
 * game. In each round both modules are asked, operator first, and the game gets the channel's
 * answer as code 1, 0 or -1.
 */
package cn.norrovia.core;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The pay chain of modules that charge, without ULFree: needs a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChainTest {

    /**
     * Static because the nested module class writes to it. It records the order across all three
     * rounds.
     */
    private static final List<String> asked = new ArrayList<>();

    /** A module that charges, answering each pay with the state it is set to. */
    static class ChargingModule extends ULModuleBaseSdk {
        final String name;
        /**
         * Mutable so the same two modules can be reused across rounds with new answers.
         */
        payState answer;

        ChargingModule(String name, int payPriority) {
            this.name = name;
            ulPriority.setPayPriority(payPriority);
        }

        @Override
        public void onOpenPay(JsonValue parms) {
            asked.add(name);
            payResult(answer, parms.asObject(), false);
        }

        /**
         * Stubs for members the pay path never reaches in this test.
         */
        @Override public JsonObject getPayInfoObj() { return null; }
        @Override public void onPayResult(payState state) { }
        @Override public void onExitGameResult(exitState state) { }
        @Override public sortLoopLevel getSortLevel() { return null; }
        @Override public void onExitGame(JsonValue parms) { }
        @Override public void onOpenMoreGame(JsonValue parms) { }
        @Override public void onInitModule() { }
        @Override public void onDisposeModule() { }
        @Override public String onJsonAPI(String paramInJson) { return null; }
        @Override public JsonObject onResultChannelInfo(JsonObject baseChannelInfo) { return null; }
        @Override public String onJsonRpcCall(String param) { return null; }
    }

    @Test
    public void failedPayGoesToNextModuleThenToTheGame() {
        final List<String> results = new ArrayList<>();
        NorroViaManager.setJsonRpcListener(new NorroViaManager.JsonRpcListener() {
            @Override
            public void onJsonRpcCall(String callName, JsonObject data) {
                results.add(callName + " " + data);
            }
        });
        ChargingModule channel = new ChargingModule("channel", 100);
        ChargingModule operator = new ChargingModule("operator", 1000);
        String pay = "{\"payId\":\"7\",\"userData\":\"u\"}";

        operator.answer = ULModuleBaseSdk.payState.payFailed;
        channel.answer = ULModuleBaseSdk.payState.paySuccess;
        // Round one: the operator fails and the channel succeeds, so the game gets code 1.
        NorroViaManager.callSdk("/c/openPay", pay);
        channel.answer = ULModuleBaseSdk.payState.payCancel;
        NorroViaManager.callSdk("/c/openPay", pay);
        operator.answer = ULModuleBaseSdk.payState.payCancel;
        channel.answer = ULModuleBaseSdk.payState.payFailed;
        // Round three: the operator cancels, yet the channel is still asked, and its failure (code
        // -1) is what the game receives.
        NorroViaManager.callSdk("/c/openPay", pay);

        assertEquals(Arrays.asList("operator", "channel", "operator", "channel", "operator", "channel"), asked);
        assertEquals(Arrays.asList(
                "/c/payResult {\"code\":1,\"msg\":\"支付成功\",\"payId\":\"7\",\"userData\":\"u\"}",
                "/c/payResult {\"code\":0,\"msg\":\"支付取消\",\"payId\":\"7\",\"userData\":\"u\"}",
                "/c/payResult {\"code\":-1,\"msg\":\"支付失败\",\"payId\":\"7\",\"userData\":\"u\"}"), results);
    }
}
