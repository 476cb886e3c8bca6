/*
 * Asks the player to pay an entry fee in one or two currencies and then routes them into a match,
 * logging clicks and spending to Firebase Analytics. Setters store text, prices, item details, the
 * practice flag and the currency, which are read in onCreate or at click time. For a battle, Pay
 * switches the same dialog to an opponent stage whose Random and Friend buttons call the listener
 * with the stored currency and dismiss. For practice, Pay calls onRandomSelected at once. Each
 * spend event gets its parameters from fillAnalyticsBundle, which reads the prices and item
 * fields.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brain.puzzle.battle.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util2.AppConstants;
import app.util2.SoundEffectPlayer;

import java.util.Objects;

public class FeeDeductionDialog extends Dialog {

    /**
     * Both methods receive the dialog's currency field as it is at click time, not a value the
     * user picks in the dialog.
     */
    public interface FeeDialogListener {
        void onRandomSelected(int currency);
        void onFriendSelected(int currency);
    }

    public ImageView option1Image, option2Image;
    public TextView option1Text, option2Text, andText, messageView, payButton, headerView,
            playRandomButton, challengeFriendButton;
    public LinearLayout deductionOption2Layout, payOptionsLayout, playOptionsLayout;
    public Drawable option1Drawable, option2Drawable;
    public String diamondPrice, coinPrice, message, payButtonText, header;
    public FeeDialogListener listener;
    public String itemId, itemName;
    /**
     * Analytics-only numbers; zero means unset and is left out of the spend event.
     */
    public int quantity, value;
    public Context context;
    /**
     * Defaults to AppConstants.FLAG_ONE until setCurrency replaces it.
     */
    public Integer currency = AppConstants.FLAG_ONE;
    /**
     * Chooses between the direct practice path and the two-stage battle path, and sets the logged
     * item category.
     */
    public Boolean practice = false;

    public FeeDeductionDialog(Context context) {
        super(context);
        this.context = context;
    }

    public FeeDeductionDialog setPayButtonText(String text) {
        this.payButtonText = text;
        return this;
    }

    public FeeDeductionDialog setListener(FeeDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public FeeDeductionDialog setHeader(String header) {
        this.header = header;
        return this;
    }

    /**
     * These values feed only the analytics bundle, never the visible layout.
     */
    public FeeDeductionDialog setItemDetails(String itemId, String itemName, int quantity, int value) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.quantity = quantity;
        this.value = value;
        return this;
    }

    public FeeDeductionDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Option 1 is labelled with diamondPrice and option 2 with coinPrice; any price that is set
     * must parse as an integer when a spend event is logged.
     */
    public FeeDeductionDialog setOptions(Drawable option1Drawable, String diamondPrice,
                                         Drawable option2Drawable, String coinPrice) {
        this.option1Drawable = option1Drawable;
        this.option2Drawable = option2Drawable;
        this.diamondPrice = diamondPrice;
        this.coinPrice = coinPrice;
        return this;
    }

    public FeeDeductionDialog setPractice(Boolean practice) {
        this.practice = practice;
        return this;
    }

    public FeeDeductionDialog setCurrency(Integer currency) {
        this.currency = currency;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fee_deduction);

        option1Image = findViewById(R.id.option_1_image);
        option2Image = findViewById(R.id.option_2_image);
        option1Text = findViewById(R.id.option_1_text);
        option2Text = findViewById(R.id.option_2_text);
        andText = findViewById(R.id.and);
        headerView = findViewById(R.id.dialog_header);
        messageView = findViewById(R.id.dialog_message);
        payButton = findViewById(R.id.buttonPay);
        deductionOption2Layout = findViewById(R.id.deduction_option_2);
        payOptionsLayout = findViewById(R.id.pay_options_layout);
        playOptionsLayout = findViewById(R.id.play_options_layout);
        playRandomButton = findViewById(R.id.btn_play_with_random);
        challengeFriendButton = findViewById(R.id.btn_challenge_friend);

        playRandomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same bundle is logged as a click and then extended with currency fields for
                // the spend event, so the spend event also carries screen_name and clicked_on.
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", "FeeDeductionDialog");
                bundle.putString("clicked_on", "btn_play_random");
                FirebaseAnalytics.getInstance(context).logEvent("click", bundle);
                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, withCurrencyParams(FeeDeductionDialog.this, bundle));


                // Called without a null check, so a listener must be set before this button can be
                // tapped.
                listener.onRandomSelected(currency);
                dismiss();
            }
        });

        challengeFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("screen_name", "FeeDeductionDialog");
                bundle.putString("clicked_on", "btn_play_friend");
                FirebaseAnalytics.getInstance(context).logEvent("click", bundle);
                FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, withCurrencyParams(FeeDeductionDialog.this, bundle));


                listener.onFriendSelected(currency);
                dismiss();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click sound always plays; with no listener nothing else happens.
                SoundEffectPlayer.playClick();
                // Battle path: no spend event or callback yet. The dialog stays open and swaps the
                // pay options for the opponent choice under a new header.
                if (listener != null && !practice) {
                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name", "FeeDeductionDialog");
                    bundle.putString("clicked_on", "btn_pay_battle");
                    FirebaseAnalytics.getInstance(context).logEvent("click", bundle);

                    headerView.setText(context.getResources().getString(R.string.choose_opponent_header));
                    payOptionsLayout.setVisibility(View.GONE);
                    playOptionsLayout.setVisibility(View.VISIBLE);
                } else if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name", "FeeDeductionDialog");
                    bundle.putString("clicked_on", "btn_pay_practice");
                    FirebaseAnalytics.getInstance(context).logEvent("click", bundle);
                    FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, withCurrencyParams(FeeDeductionDialog.this, bundle));

                    listener.onRandomSelected(currency);
                    dismiss();
                }
            }
        });

        // Option 1 is filled only when both its image and its price were given.
        if (option1Drawable != null && diamondPrice != null) {
            option1Image.setImageDrawable(option1Drawable);
            option1Text.setText(diamondPrice);
        }

        // The separator and second option are made visible only when both the coin image and the
        // coin price exist.
        if (option2Drawable != null && coinPrice != null) {
            andText.setVisibility(View.VISIBLE);
            deductionOption2Layout.setVisibility(View.VISIBLE);
            option2Image.setImageDrawable(option2Drawable);
            option2Text.setText(coinPrice);
        }

        // A null header, message or button text leaves the layout's default text.
        if (message != null) {
            messageView.setText(message);
        }

        if (header != null) {
            headerView.setText(header);
        }

        if (payButtonText != null) {
            payButton.setText(payButtonText);
        }
    }

    /**
     * Static bridge used by the click handlers to fill the bundle from a given dialog.
     */
    private static Bundle withCurrencyParams(FeeDeductionDialog dialog, Bundle bundle) {
        return dialog.fillAnalyticsBundle(bundle);
    }

    /**
     * Fills the spend parameters in place and returns the same bundle. Diamonds are written first
     * and coins second, so when both prices are set the coin values overwrite them: diamondPrice
     * "50" and coinPrice "200" log currency "coins" with price 200. A non-numeric price makes
     * Integer.parseInt throw NumberFormatException.
     */
    private Bundle fillAnalyticsBundle(Bundle bundle) {
        if (diamondPrice != null && !diamondPrice.isEmpty()) {
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "diamonds");
            bundle.putInt(FirebaseAnalytics.Param.PRICE, Integer.parseInt(diamondPrice));
        }

        if (coinPrice != null && !coinPrice.isEmpty()) {
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "coins");
            bundle.putInt(FirebaseAnalytics.Param.PRICE, Integer.parseInt(coinPrice));
        }

        if (itemName != null && !itemName.isEmpty()) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        }

        if (itemId != null && !itemId.isEmpty()) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        }

        if (value != 0) {
            bundle.putInt(FirebaseAnalytics.Param.VALUE, value);
        }

        if (quantity != 0) {
            bundle.putInt(FirebaseAnalytics.Param.QUANTITY, quantity);
        }

        // The category is always written, as "practice" or "battle" from the practice flag.
        if (practice) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "practice");
        } else {
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "battle");
        }

        return bundle;
    }

}
