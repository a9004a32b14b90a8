/*
 * Shows a product's specification sheet in a panel half the screen tall that slides into place,
 * lets the user pick spec values and a quantity, and sends the choice to the cart or to checkout.
 * updateViews draws the product and builds one row of choice chips per specification, keeping only
 * values that, combined with the other current selections, map to a product in
 * specproductrelation; tapping a chip looks up that product's key and asks the detail loader for
 * it. Both loaders report through onItemLoaded, which either redraws with a new product or routes
 * or toasts and then closes via finishWithResult. The view fields and presenters must be set
 * before initViews runs.
 */
package com.soltafen.fuli.app.ui.acts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.ProductDetailLoader;
import com.soltafen.fuli.app.api.ShopClient;
import com.soltafen.fuli.app.entities.Area;
import com.soltafen.fuli.app.entities.CartDirectResult;
import com.soltafen.fuli.app.entities.CartResult;
import com.soltafen.fuli.app.entities.Product;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.BaseResponse;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.external.eventbus.EventBus;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.views.FlowLayout;
import com.soltafen.fuli.app.external.views.NetworkImageView;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.ImageLoader3;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProductSpecActivity extends BaseActivity implements RepositoryLoader.ItemCallback {
    // fields
    LinearLayout specLayout;
    FrameLayout containerLayout;
    RelativeLayout contentLayout;
    Button buyButton;
    NetworkImageView mainImage;
    TextView productNameView;
    EditText numberInput;
    /**
     * Comes in as an intent extra, is replaced by each product delivered to onItemLoaded, and is
     * the object handed back to the caller.
     */
    Product product;
    /**
     * Its id goes with every cart and detail request.
     */
    Area area;
    AppRouter urlRouter;
    ProductDetailLoader productPresenter;
    ShopClient cartPresenter;
    ImageLoader3 imageLoader;

    /**
     * Empty override, so a right swipe takes no action on this screen.
     */
    @Override
    protected void onSwipeRight() {

    }

    // event handlers
    void finishWithResult() {
        // Before returning, a positive quantity is taken off product.stock, e.g. stock 5 with
        // quantity 2 returns stock 3; text that doesn't parse leaves stock unchanged.
        if (numberInput != null) {
            String numberStr = numberInput.getText().toString();
            try {
                int atlastNumber = Integer.parseInt(numberStr);
                if (atlastNumber > 0) {
                    product.stock -= atlastNumber;
                }
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
        // The product goes back under the key "Product" with RESULT_OK; this runs after every cart
        // result and from the close control.
        Intent intent = new Intent();
        intent.putExtra("Product", product);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(-1,-1);
    }

    /**
     * Never goes below 1: at 1 the text is left as is; non-numeric text throws, is logged, and
     * nothing changes.
     */
    void decreaseNumber() {
        String numberStr = numberInput.getText().toString();
        try {
            int number = Integer.parseInt(numberStr);
            if (number > 1) {
                number--;
                numberInput.setText(number + "");
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * No upper bound here; the stock check happens in addToCart. Text too long for an int fails to
     * parse and is left unchanged.
     */
    void increaseNumber() {
        String numberStr = numberInput.getText().toString();
        try {
            int number = Integer.parseInt(numberStr);
            number++;
            numberInput.setText(number + "");
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    void addToCart() {
        try {
            if (numberInput != null) {
                // A quantity above product.stock stops with a toast before any request is made.
                int number = Integer.parseInt(numberInput.getText().toString());
                if (number > product.stock) {
                    showLongToastRes(R.string.stocklack);
                    return;
                }
                // Presale products are only sent at status 3, through addProductToCart or
                // updateCartProduct depending on producttype; status 2 shows a toast instead.
                if (product.isPresaleProduct) {
                    if (product.status == 2) {//参团还没开始
                        showShortToast("活动还未开始!");
                        return;
                    }
                    if (product.status == 3) {
                        if (product.producttype != 0) {
                            cartPresenter.addProductToCart(product, area.id, number);
                        } else {
                            cartPresenter.updateCartProduct(product, area.id, number);
                        }

                    }
                } else if (product.producttype != 0) {
                    cartPresenter.addProductToCart(product, area.id, number);
                } else if (AppUtils.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                    cartPresenter.addToCart(product.productid, area.id, number);
                } else {
                    AppUtils.requestPermission(activity, Manifest.permission.READ_PHONE_STATE, 4000);
                }
            }
        } catch (Exception ex) {
            // Parse failures and any exception from the presenters end here, logged, with no
            // toast.
            ThrowableExtension.printStackTrace(ex);
        }
    }

    // methods
    void initViews() {
        // On losing focus the field is normalised to a positive number: empty, non-digit or zero
        // input becomes 1, e.g. "" gives 1, "0" gives 1, "07" gives 7.
        numberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {//失去焦点
                    String numberStr = numberInput.getText().toString();
                    if(TextUtils.isEmpty(numberStr)){numberStr="1";}
                    if(!TextUtils.isDigitsOnly(numberStr))numberStr="1";
                    try {
                        int number = Integer.parseInt(numberStr);
                        if(number<=0)number=1;
                        numberInput.setText(number + "");
                    } catch (Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                    }
                }
            }
        });
        // The container is half the screen tall, e.g. 1920 px gives 960; existing params are
        // changed in place, otherwise new FrameLayout params are set.
        ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
        int containerHeight = (int) (AppUtils.getScreenHeight(activity) * 0.5);
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
            containerLayout.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = containerHeight;
        }
        layoutParams = contentLayout.getLayoutParams();
        // The content is shorter by 10 times density, with density cast to int first, so at
        // density 3 it is 930 px and at density 2.75 it loses only 20 px.
        containerHeight -= (int) density * 10;
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
            contentLayout.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = containerHeight;
        }

        updateViews();
        slideInContainer();

        //如果是预售商品，重新开始拼团倒计时
        if (this.product != null && this.product.isPresaleProduct) {
            EventHolder<Object> event = new EventHolder<>();
            event.setType(EventHolder.EventType.Event_RestartGroupCountDown);
            event.setValue(true);
            EventBus.getDefault().post(event);
        }
    }

    void slideInContainer() {
        // 动画
        containerLayout.measure(0, 0);
        final int height = containerLayout.getMeasuredHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
        animation.setDuration(500);
        containerLayout.startAnimation(animation);
    }

    /**
     * Both presenters report back through onItemLoaded, which tells their results apart by code.
     */
    void attachPresenters() {
        productPresenter.setItemCallback(this);
        cartPresenter.setItemCallback(this);
    }

    /**
     * Redraws everything from product; called from initViews, after each product arrives in
     * onItemLoaded, and from stylePresaleButton.
     */
    private void updateViews() {
        if (product == null) {
            return;
        }
        // The button text is decided in stages and later steps win: cart or shopping label by
        // producttype, the group label from stylePresaleButton, then sold-out or offline, which
        // also disable the button.
        buyButton.setText(R.string.addtocart);
        if (product.producttype != 0) {
            buyButton.setText(R.string.shopping);
        }

        if (this.product.isPresaleProduct) {
            stylePresaleButton(this.product);
        } else {
            styleNormalButton(this.product);
        }


        // Only a product with ismarketable 1 and stock above 0 keeps the button enabled.
        buyButton.setEnabled(true);
        if (product.ismarketable == 1) {
            if (product.stock <= 0) {
                buyButton.setText(R.string.soldout);
                buyButton.setEnabled(false);
            }
        } else {
            buyButton.setText(R.string.offline);
            buyButton.setEnabled(false);
        }

        if (product.imglist != null && product.imglist.size() > 0) {
            imageLoader.load(mainImage, product.imglist.get(0).iconurl, -1, null);
        }
        productNameView.setText(product.productname);

        // Rows are rebuilt from scratch so that redrawing after a chip tap doesn't pile up old
        // rows.
        specLayout.removeAllViews();
        if (product.specificatoins != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            TextPaint paint = new TextPaint();
            for (final Product.Specification specItem : product.specificatoins) {
                View v = inflater.inflate(R.layout.item_spec, null);
                TextView specnameView = v.findViewById(R.id.tv_specname);
                TextView currentspecView = v.findViewById(R.id.tv_currentspec);
                final FlowLayout flowLayout = v.findViewById(R.id.layout_specitem);
                flowLayout.setHorizontalSpacing(10 * density);
                flowLayout.setVerticalSpacing(10 * density);

                specnameView.setText(specItem.specname + ":");
                List<Product.SpecificationItem> valuelist = new ArrayList<>();
                // 同步到界面数据
                for (Product.SpecificationItem specvalue : specItem.specvaluelist) {
                    // The current value's name is shown beside the spec name; each value is also
                    // stamped with its spec id, which matchesSpecs and findProductKey compare
                    // against, and kept only if matchesSpecs finds a product for it.
                    if (specvalue.iscurrent == 1) {
                        currentspecView.setText(specvalue.valuename);
                    }
                    //为valuelist 赋值SpecId
                    specvalue.SpecID = specItem.specid;
                    //过滤那些可能
                    if(this.matchesSpecs("", specvalue, 0)) {
                        valuelist.add(specvalue);
                    }
                }
                // Widest a chip may be: screen width less the horizontal padding of the chip row
                // and of the spec list.
                int itemMaxWidth = AppUtils.getScreenWidth(activity) - (flowLayout.getPaddingLeft() + flowLayout.getPaddingRight() + specLayout.getPaddingLeft() + specLayout.getPaddingRight());
                for (final Product.SpecificationItem specValue : valuelist) {
                    View item = inflater.inflate(R.layout.item_specitem, null);
                    RelativeLayout itemView = item.findViewById(R.id.item);
                    TextView nameView = item.findViewById(R.id.tv_name);
                    ImageView chooseview = item.findViewById(R.id.image_choosed);

                    // The current value gets the green outline, selected text and the check mark;
                    // the others are gray with the mark hidden.
                    if (specValue.iscurrent == 1) {
                        itemView.setBackgroundResource(R.drawable.shape_rect_empty_green);
                    } else {
                        itemView.setBackgroundResource(R.drawable.shape_rect_empty_gray);
                    }

                    nameView.setText(specValue.valuename);
                    nameView.setSelected(specValue.iscurrent == 1);
                    chooseview.setVisibility(specValue.iscurrent == 0 ? View.GONE : View.VISIBLE);

                    // Chip width is the measured text plus 30 times density, capped at
                    // itemMaxWidth, e.g. 100 px of text at density 2 gives 160; the height is a
                    // fixed 80 px.
                    paint.setTextSize(nameView.getTextSize());
                    float width = paint.measureText(nameView.getText().toString());
                    int itemWidth = Math.min(itemMaxWidth, (int) (30 * density + width));
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, 80));

                    // A tap reloads details only when its combination maps to a product other than
                    // the one shown; the loader answers through onItemLoaded.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //修改主商品的Id
                            String productId = findProductKey(specValue);
                            if(!TextUtils.isEmpty(productId)
                                    &&!TextUtils.equals(productId,product.productid)){
                                productPresenter.loadProductDetail(productId, area.id);
                            }

                        }
                    });
                    flowLayout.addView(item);
                }
                specLayout.addView(v);
            }
        }
    }

    //用于递归遍历商品可能的rel值
    private boolean matchesSpecs(String rel,Product.SpecificationItem specItem,int currentSpec) {
        // Walks the specifications in order, building a key of value ids each followed by "_": the
        // candidate value for its own spec, the current value for every other spec. Example: color
        // with current 10, then size, with candidate size 21, gives "10_21_", trimmed to "10_21",
        // and true if any specproductrelation value equals it. A spec with no current value adds
        // nothing. A missing product, spec list or relation map gives false.
        if(this.product!=null&&this.product.specificatoins!=null
                &&this.product.specproductrelation!=null){
            if(currentSpec>=this.product.specificatoins.size()){
                //判断是否属于这个product
                Set<String> productIds=this.product.specproductrelation.keySet();
                // Dropping the trailing "_" gives the same format that findProductKey builds with
                // join.
                if(rel.length()>1){
                    rel=rel.substring(0,rel.length()-1);
                }
                for(String productId:productIds){
                    String productRel= this.product.specproductrelation.get(productId);
                    if(TextUtils.equals(productRel,rel)){
                        return true;
                    }
                }
                return false;
            }else{
                Product.Specification iterItem= this.product.specificatoins.get(currentSpec);
                StringBuilder itemRel=new StringBuilder(rel);
                if(iterItem.specid==specItem.SpecID){
                    itemRel.append(specItem.valueid+"_");
                }else{
                    //读取当前选中的值
                    if(iterItem.specvaluelist!=null){
                       for(Product.SpecificationItem current:iterItem.specvaluelist){
                           if(current.iscurrent==1) {
                               itemRel.append(current.valueid+"_");
                               break;
                           }
                       }
                    }
                }
                //递归
                return matchesSpecs(itemRel.toString(),specItem,currentSpec+1);
            }
        }
        return false;
    }

    @Override
    public void onItemLoaded(final int code, final BaseModel model) {
        // Results can arrive while the screen is closing; they are dropped then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Code 40000 with a model replaces the product, redraws, and posts Event_ChooseProductItem
        // with the new product on the event bus.
        if (code == 40000 && model != null) {
            product = (Product) model;
            updateViews();
            EventHolder<Product> eventHolder = new EventHolder<>();
            eventHolder.setType(EventHolder.EventType.Event_ChooseProductItem);
            eventHolder.setValue(product);
            EventBus.getDefault().post(eventHolder);
        }
        // Code 20010 carries a BaseResponse wrapping a CartResult: success needs code "0" and
        // status 0, then the cart count is refreshed and Event_ReloadHidden posted; a failing
        // status or code shows its message.
        if (code == 20010) {
            BaseResponse response = (BaseResponse) model;
            if (response != null) {
                if (response.code.equals("0")) {
                    if (response.result != null) {
                        if (((CartResult) response.result).status == 0) {
                            showLongToastRes(R.string.success_addtocart);
                            cartPresenter.postCartSum();
                            //更新
                            EventHolder<Object> eventHolder = new EventHolder<>();
                            eventHolder.setType(EventHolder.EventType.Event_ReloadHidden);
                            eventBus.post(eventHolder);
                        } else {
                            showLongToast(((CartResult) response.result).errormessage);
                        }
                    }
                } else {
                    showLongToast(response.msg);
                }
            } else {
                // A null response calls onReload; each path through this code then closes the
                // sheet with finishWithResult.
                onReload();
            }
            finishWithResult();
        }
        // Codes 20011 and 20013 are handled alike: a CartDirectResult with status 0 is routed to
        // its refurl, otherwise its message is shown, and the sheet closes.
        if (code == 20011) {
            CartDirectResult result = (CartDirectResult) model;
            if (result != null) {
                if (result.status == 0) {
                    urlRouter.route(activity, result.refurl, null);
                } else {
                    showLongToast(result.errormessage);
                }
            } else {
                onReload();
            }
            finishWithResult();
        }
        if (code == 20013) {
            CartDirectResult result = (CartDirectResult) model;
            if (result != null) {
                if (result.status == 0) {
                    urlRouter.route(activity, result.refurl, null);
                } else {
                    showLongToast(result.errormessage);
                }
            } else {
                onReload();
            }
            finishWithResult();
        }
    }

    //找出商品对应的ProductKey
    private String findProductKey(Product.SpecificationItem item){
        // Stays empty when data is missing or no relation matches; the chip click then does
        // nothing.
        String productKey="";
        if(item != null && this.product!=null && this.product.specificatoins!=null
                && this.product.specproductrelation != null) {
            // Builds the same combination as matchesSpecs, the tapped value for its own spec and
            // the current value for every other, joined with "_", e.g. "10_21"; the first relation
            // entry equal to it supplies the key.
            List<String> rel = new ArrayList<>();
            for (Product.Specification specItem : this.product.specificatoins) {
                if (specItem.specid == item.SpecID) {
                    rel.add(item.valueid + "");
                } else {
                    for (Product.SpecificationItem specvalue : specItem.specvaluelist) {
                        if (specvalue.iscurrent == 1) {
                            rel.add(specvalue.valueid + "");
                        }
                    }
                }
            }
            String relkey=TextUtils.join("_",rel);
            Set<String> productKeys=this.product.specproductrelation.keySet();
            for(String realProductKey:productKeys){
                String productrel=this.product.specproductrelation.get(realProductKey);
                if(TextUtils.equals(productrel,relkey)){
                    productKey=realProductKey;
                    break;
                }
            }
        }
        return productKey;
    }


    @Override
    public void onBackPressed() {
        // Back closes without setResult and fades out instead of using the default transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    private void styleNormalButton(Product product) {
        LinearLayout.LayoutParams layoutParams;
        // Normal products get a full-size button with the green/gray selector background.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buyButton.setLayoutParams(layoutParams);
        buyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_rect_fill_green_gray));
    }

    private void stylePresaleButton(Product product) {
        // Status 4 turns the product into a normal one and reruns updateViews, which then takes
        // the normal path; the return keeps this call from restyling the button afterwards.
        if (product.status == 4) {
            product.isPresaleProduct = false;
            updateViews();
            return;
        } else {
            buyButton.setText("立即参团");
        }
        // Other statuses get the group label and a wrap-content button with fixed pixel padding;
        // statuses 2 and 3 pick its background.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buyButton.setLayoutParams(layoutParams);
        buyButton.setPadding(38, 7, 37, 7);
        if (product.status == 2) {//2：还未开始
            buyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.product_group_now_button3));
        } else if (product.status == 3) {
            buyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.product_group_now_button2));
        }
    }
}
