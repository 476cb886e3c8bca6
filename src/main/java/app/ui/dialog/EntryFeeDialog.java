/*
 * A dialog that shows a tournament entry fee with up to two prices, optional team-size and grade
 * limits, and a description. Callers fill its fields through chained setters before showing it.
 * onCreate reads those fields once to bind the views, so setters called after the dialog has been
 * created do not change what is displayed. The pay button reports actionCode to the listener, and
 * the same fields also feed an analytics bundle builder.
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

import java.util.Objects;

import app.util2.AppConstants;

public class EntryFeeDialog extends Dialog {

    public Context context;
    public OnConfirmListener listener;

    //text views
    public TextView headerView,messageView, payButton, andLabel, teamSizeView, maxGradeView, minGradeView, descriptionView;

    //images
    public ImageView option1Image,option2Image;

    //fields
    public TextView option1Text, option2Text;

    //layouts
    public LinearLayout deductionOption2Layout, payOptionsLayout, teamLimitLayout, minGradeLayout, maxGradeLayout;

    //variables
    public Drawable icon1, icon2;
    public String price1, price2, header, message, buttonText, maxGradeText, minGradeText, description;
    public int teamSize;
    /**
     * Passed unchanged to onConfirm; FLAG_ONE unless setActionCode replaces it.
     */
    public Integer actionCode = AppConstants.FLAG_ONE;

    public String itemId, itemName;
    public int quantity, value;

    public EntryFeeDialog(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * price1 is recorded as diamonds and price2 as coins, both under the same keys, so when both
     * are set the coin values win. Example: prices "10" and "200" log currency "coins" and price
     * 200. Prices must be numeric strings, since Integer.parseInt throws otherwise. The category
     * is always "tournament".
     */
    private Bundle buildAnalyticsParams(Bundle params)
    {
        if(price1 != null && !price1.isEmpty())
        {
            params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "diamonds");
            params.putInt(FirebaseAnalytics.Param.PRICE, Integer.parseInt(price1));
        }

        if(price2 != null && !price2.isEmpty())
        {
            params.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "coins");
            params.putInt(FirebaseAnalytics.Param.PRICE, Integer.parseInt(price2));
        }
        
        if(itemName != null && !itemName.isEmpty())
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        
        if(itemId != null && !itemId.isEmpty())
            params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        
        if(value != 0)
            params.putInt(FirebaseAnalytics.Param.VALUE, value);
        
        if(quantity !=0)
            params.putInt(FirebaseAnalytics.Param.QUANTITY, quantity);
        
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"tournament");
        
        return params;
    }

    public EntryFeeDialog setButtonText(String buttonText)
    {
        this.buttonText = buttonText;
        return this;
    }

    public EntryFeeDialog setListener(OnConfirmListener listener)
    {
        this.listener = listener;
        return this;
    }

    /**
     * The team size is shown only when above 1, and each grade text only when it is non-null.
     */
    public EntryFeeDialog setGradeLimits(int teamSize, String minGradeText, String maxGradeText)
    {
        this.teamSize = teamSize;
        this.maxGradeText = maxGradeText;
        this.minGradeText = minGradeText;
        return this;
    }

    public EntryFeeDialog setDescription(String description)
    {
        this.description = description;
        return this;
    }

    public EntryFeeDialog setHeader(String header)
    {
        this.header = header;
        return this;
    }

    public EntryFeeDialog setItem(String itemId, String itemName, int quantity, int value)
    {
        this.itemId = itemId;
        this.itemName = itemName;
        this.quantity = quantity;
        this.value = value;
        return this;
    }

    public EntryFeeDialog setMessage(String message)
    {
        this.message = message;
        return this;
    }

    /**
     * Each price option is displayed only when both its icon and its price are non-null.
     */
    public EntryFeeDialog setCurrency(Drawable icon1, String price1, Drawable icon2, String price2)
    {
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.price1 = price1;
        this.price2 = price2;
        return this;
    }

    public EntryFeeDialog setActionCode(Integer actionCode)
    {
        this.actionCode = actionCode;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_register_tournament);

        option1Image = findViewById(R.id.option_1_image);
        option2Image = findViewById(R.id.option_2_image);
        option1Text = findViewById(R.id.option_1_text);
        option2Text = findViewById(R.id.option_2_text);
        andLabel = findViewById(R.id.and);
        headerView = findViewById(R.id.dialog_header);
        messageView = findViewById(R.id.dialog_message);
        payButton = findViewById(R.id.buttonPay);
        deductionOption2Layout = findViewById(R.id.deduction_option_2);
        payOptionsLayout = findViewById(R.id.pay_options_layout);
        teamLimitLayout = findViewById(R.id.team_limit_layout);
        minGradeLayout = findViewById(R.id.min_grade_layout);
        maxGradeLayout = findViewById(R.id.max_grade_layout);
        teamSizeView = findViewById(R.id.tv_team_size);
        minGradeView = findViewById(R.id.tv_min_grade);
        maxGradeView = findViewById(R.id.tv_max_grade);
        descriptionView = findViewById(R.id.tv_tournament_description);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is not null-checked, so setListener must be called before the
                // button can be tapped.
                listener.onConfirm(EntryFeeDialog.this, actionCode);
            }
        });

        // If either value is missing, option one keeps whatever the layout defines.
        if(icon1 != null && price1 != null) {
            option1Image.setImageDrawable(icon1);
            option1Text.setText(price1);
        }

        // The "and" label and the second option become visible only together, and only when both
        // second values are present.
        if(icon2 != null && price2 != null)
        {
            andLabel.setVisibility(View.VISIBLE);
            deductionOption2Layout.setVisibility(View.VISIBLE);
            option2Image.setImageDrawable(icon2);
            option2Text.setText(price2);
        }

        if(message != null)
            messageView.setText(message);

        if(header != null)
            headerView.setText(header);
        
        if(buttonText != null)
            payButton.setText(buttonText);

        if(teamSize > 1)
        {
            teamLimitLayout.setVisibility(View.VISIBLE);
            teamSizeView.setText(String.valueOf(teamSize));
        }

        if(maxGradeText != null)
        {
            maxGradeLayout.setVisibility(View.VISIBLE);
            maxGradeView.setText(maxGradeText);
        }

        if(minGradeText != null)
        {
            minGradeLayout.setVisibility(View.VISIBLE);
            minGradeView.setText(minGradeText);
        }

        // An empty description is treated like none and leaves the view as the layout defines it.
        if(description != null && !description.isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        }
    }

    /**
     * Receives the dialog instance and the action code, which is FLAG_ONE unless setActionCode
     * changed it.
     */
    public interface OnConfirmListener{
        void onConfirm(EntryFeeDialog dialog,int actionCode);
    }
}
