/*
 * Removes a vendor's cart entries with three asynchronous requests sent one after another, then
 * reports to a callback supplied by the caller. submit stores the vendor id and the three item
 * lists in fields and starts a ChainRunner. The runner's steps run in a fixed order: one built
 * from products, one from proProducts, one from mainSkus. Each step encodes its list as
 * '$'-separated records of comma-separated values and sends it through the activity's async HTTP
 * pool. It advances only from the response handlers, so each request starts after the previous one
 * ends or fails; a null or empty list skips its request.
 */
package com.jd.kepler.nativelib.module.trade.order;

import android.text.TextUtils;

import com.jd.kepler.nativelib.flow.StepSequence;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.module.shoppingcart.CartRequests;
import com.jd.kepler.nativelib.module.trade.entity.VenderCartItem;

import java.util.List;

public class CartSubmitter {
    /**
     * Inputs for the steps are read from these fields when each step runs, not when submit is
     * called, so a later submit replaces them for any steps of an earlier chain still waiting.
     */
    BaseKeplerActivity activity;
    List<VenderCartItem.Product.MainSku> mainSkus;
    List<VenderCartItem.Product> products;
    List<VenderCartItem.Product> proProducts;
    String venderId;
    /**
     * Checked in ChainRunner.next; while it is false, every step's call to next goes through to
     * the sequence.
     */
    private boolean stopped = false;

    /**
     * Receives the chain's final code; the shown steps pass 0 on every path that reaches it.
     */
    public static interface StepCallback {
        void onResult(int resultCode);
    }

    public CartSubmitter(BaseKeplerActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once; the callback fires later from the last request's handler, or synchronously
     * when mainSkus is null or empty.
     */
    public void submit(String venderId, List<VenderCartItem.Product.MainSku> mainSkus, List<VenderCartItem.Product> products, List<VenderCartItem.Product> proProducts, StepCallback callback) {
        this.venderId = venderId;
        this.mainSkus = mainSkus;
        this.products = products;
        this.proProducts = proProducts;
        ChainRunner chainRunner = new ChainRunner();
        // Step 0 is the only value under which the steps send anything: -1 makes start do nothing,
        // and any other value makes every step skip its request.
        chainRunner.setStep(0);
        chainRunner.setCallback(callback);
        chainRunner.start();
    }

    /**
     * Sends the three cart requests one after another; the last step reports to the callback.
     */
    public class ChainRunner extends StepSequence {
        private StepCallback callback;
        /**
         * -1 marks a runner that was never given a step; start checks for it.
         */
        public int step = -1;

        public void setCallback(StepCallback callback) {
            this.callback = callback;
        }

        public void setStep(int step) {
            this.step = step;
        }

        /**
         * Null-safe, so a chain started without setCallback still runs to the end silently.
         */
        public void notifyResult(int result) {
            if (this.callback != null) {
                this.callback.onResult(result);
            }
        }

        public ChainRunner() {
            super(true);
        }

        /**
         * Order matters, because MainSkuStep, added last, is the only step that calls notifyResult
         * instead of next.
         */
        private void addSteps() {
            addStep(new ProTypeStep());
            addStep(new ProductStep());
            addStep(new MainSkuStep());
        }

        @Override
        public void start() {
            // Steps are added only here, so a runner left at -1 has no steps and never reports
            // back.
            if (this.step != -1) {
                addSteps();
                super.start();
            }
        }

        @Override
        public void next() {
            if (!CartSubmitter.this.stopped) {
                super.next();
            }
        }

        private class ProTypeStep implements StepSequence.Step {
            @Override
            public void run() {
                // Any step other than 0 passes straight through to the next step without a
                // request.
                if (ChainRunner.this.step != 0) {
                    ChainRunner.this.next();
                } else if (CartSubmitter.this.products == null || CartSubmitter.this.products.size() <= 0) {
                    ChainRunner.this.next();
                } else {
                    // Example: mainSku id "100", num 2, proType "1", empty proId gives
                    // "100,0,2,100,1,0,0$"; a second item appends another record after the '$'.
                    String skuIds = "";
                    for (VenderCartItem.Product product : CartSubmitter.this.products) {
                        // An empty or null promotion id is sent as "0" in both record layouts.
                        String proId = TextUtils.isEmpty(product.getProId()) ? "0" : product.getProId();
                        String proType = product.getProType();
                        // Promotion type "4" items are keyed by the promotion id instead of the sku id
                        if (proType.equals("4")) {
                            skuIds = skuIds + proId + ",0," + product.getMainSku().getNum() + ",," + proType + "," + proId + ",0$";
                        } else {
                            skuIds = skuIds + product.getMainSku().getId() + ",0," + product.getMainSku().getNum() + "," + product.getMainSku().getId() + "," + proType + "," + proId + ",0$";
                        }
                    }
                    // substring drops the trailing '$'. The list is known to be non-empty here, so
                    // the string holds at least one record.
                    CartSubmitter.this.activity.getHttpGroupaAsynPool().startRequest(CartRequests.removeCartItemsDefault(skuIds.substring(0, skuIds.length() - 1), CartSubmitter.this.venderId, new HttpGroup.ReadyCallbacks() {
                        @Override
                        public void onReady(HttpGroup.RequestParamsMarker requestParams) {
                        }

                        @Override
                        public void onEnd(HttpGroup.HttpResponse response) {
                            ChainRunner.this.next();
                        }

                        @Override
                        public void onError(HttpGroup.HttpError error) {
                            // A failed request still advances, so one error does not stop the
                            // later removals.
                            ChainRunner.this.next();
                        }
                    }));
                }
            }
        }

        private class ProductStep implements StepSequence.Step {
            @Override
            public void run() {
                if (ChainRunner.this.step != 0) {
                    ChainRunner.this.next();
                } else if (CartSubmitter.this.proProducts == null || CartSubmitter.this.proProducts.size() <= 0) {
                    ChainRunner.this.next();
                } else {
                    // Each record uses a fixed count of 1 and type 16. Example: id "100" with
                    // empty proId gives "100,0,1,100,16,0,0$".
                    String products = "";
                    for (VenderCartItem.Product product : CartSubmitter.this.proProducts) {
                        products = products + product.getMainSku().getId() + ",0,1," + product.getMainSku().getId() + ",16," + (TextUtils.isEmpty(product.getProId()) ? "0" : product.getProId()) + ",0$";
                    }
                    CartSubmitter.this.activity.getHttpGroupaAsynPool().startRequest(CartRequests.removeCartItemsByType(products.substring(0, products.length() - 1), CartSubmitter.this.venderId, new HttpGroup.ReadyCallbacks() {
                        @Override
                        public void onReady(HttpGroup.RequestParamsMarker requestParamsMarker) {
                        }

                        @Override
                        public void onEnd(HttpGroup.HttpResponse response) {
                            ChainRunner.this.next();
                        }

                        @Override
                        public void onError(HttpGroup.HttpError error) {
                            ChainRunner.this.next();
                        }
                    }));
                }
            }
        }

        private class MainSkuStep implements StepSequence.Step {
            @Override
            public void run() {
                if (ChainRunner.this.step != 0) {
                    ChainRunner.this.next();
                } else if (CartSubmitter.this.mainSkus == null || CartSubmitter.this.mainSkus.size() <= 0) {
                    // With nothing to send, the chain ends here and reports 0 without a request.
                    ChainRunner.this.notifyResult(0);
                } else {
                    String skus = "";
                    for (VenderCartItem.Product.MainSku mainSku : CartSubmitter.this.mainSkus) {
                        // Example: productId "7", id "100", suitId "3" gives "7,0,1,0,1,100,3$".
                        // The trailing '$' is cut before sending.
                        skus = skus + mainSku.getProductId() + ",0,1,0,1," + mainSku.getId() + "," + mainSku.getSuitId() + "$";
                    }
                    CartSubmitter.this.activity.getHttpGroupaAsynPool().startRequest(CartRequests.removeCartItemsByCategory(skus.substring(0, skus.length() - 1), CartSubmitter.this.venderId, new HttpGroup.ReadyCallbacks() {
                        @Override
                        public void onReady(HttpGroup.RequestParamsMarker requestParamsMarker) {
                        }

                        @Override
                        public void onEnd(HttpGroup.HttpResponse response) {
                            ChainRunner.this.notifyResult(0);
                        }

                        @Override
                        public void onError(HttpGroup.HttpError error) {
                            // Success and failure both report 0, so the callback cannot tell them
                            // apart.
                            ChainRunner.this.notifyResult(0);
                        }
                    }));
                }
            }
        }
    }
}
