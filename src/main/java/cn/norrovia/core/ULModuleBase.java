/*
 * Sets the contract for every module: initialise, dispose, answer JSON calls, and adjust the
 * channel info. Each module also carries a ULPriority that ranks it in the pay and exit chains.
 * Every instance, whether or not it is in NorroViaManager's list, listens for eventDisposeModule
 * from construction on. A single dispatch of that event therefore reaches every module ever built.
 */
package cn.norrovia.core;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonObject;

/**
 * Base of every module. Each instance registers for eventDisposeModule in the constructor.
 */
public abstract class ULModuleBase {

    /**
     * Both priorities are 0 unless a subclass sets them. For example, PayChainTest sets them in
     * its constructor.
     */
    protected ULPriority ulPriority = new ULPriority();

    public ULModuleBase() {
        // A new anonymous callback per instance means the dispatcher's identity check never drops
        // another module's listener. The dispatcher holds the callback, and the callback holds the
        // module.
        ULEventDispatcher.getInstance().addEventListener("eventDisposeModule", 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                onDisposeModule();
            }
        });
    }

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String paramInJson);

    /**
     * A non-null answer replaces the channel info handed to the next module and the game.
     */
    public abstract JsonObject onResultChannelInfo(JsonObject baseChannelInfo);

    public abstract String onJsonRpcCall(String param);

    /**
     * The module's place in the pay and exit chains: higher is asked first.
     */
    public static class ULPriority {
        private int payPriority = 0;
        private int exitPriority = 0;

        public int getPayPriority() {
            return payPriority;
        }

        public void setPayPriority(int payPriority) {
            this.payPriority = payPriority;
        }

        public int getExitPriority() {
            return exitPriority;
        }

        public void setExitPriority(int exitPriority) {
            this.exitPriority = exitPriority;
        }
    }
}
