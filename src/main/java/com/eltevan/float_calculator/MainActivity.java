/*
 * A calculator screen. Each keypad press edits the expression in mainPanel at the cursor, regroups
 * every number with thousands commas, and re-evaluates the whole expression with EvalEx so
 * subPanel shows a live result; equal then moves that result into the input. The minimize button
 * records float_window and hands the input and result to the FloatingWindowGFG service, but only
 * once overlay permission is granted. Ads and the buy button show unless an ad-free flag is
 * stored; onResume asks Play Billing for owned purchases and rewrites that flag, which onCreate
 * reads on a later launch. A rating prompt appears once, after more than ten days since the first
 * launch.
 */
package com.eltevan.float_calculator;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.udojava.evalex.Expression;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Ad-free flag read from "google_billing_xoa_quang_cao" only in onCreate. It hides the ad and
     * the buy button, and together with float_window it makes onResume jump straight to the
     * floating window. A change written by Fetching_purchases shows here only after the activity
     * is created again.
     */
    private boolean auto_save;
    private BillingClient billingClient;

    private TextView subPanel;
    private EditText mainPanel;
    private AdView mAdView;
    private   int bien_quangcao =0;
    /**
     * potition and potition1 hold the cursor as it was when a touch event arrived; the click
     * listener uses potition1 to undo a tap that lands right after a comma. potition_add is
     * scratch state for press_number, press_pheptinh and press_dot.
     */
    Integer potition,potition1,potition_add;
    Button  btn_open,btn_close;
    Button btn_zero,btn_one,btn_two,btn_three, btn_four,btn_five,btn_six, btn_seven, btn_eight, btn_nine;
    Button btn_equal, btn_minus, btn_division,btn_plus,btn_multi,btn_clear;
    ImageButton btn_backspace,btn_turn_off;
    Button btn_dot;
    /**
     * True once the user has minimized to the floating window, since saveData_setting writes it.
     * Nothing in this class ever writes it back to false.
     */
    boolean float_window;
    ImageButton btn_buy;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    /**
     * size_supanel_hientai is subPanel's starting text size in pixels, captured right after
     * maytinh. Both panels are resized as multiples of it.
     */
    float size,size_supanel_hientai;
    Spinner spinner_sub;
    ImageButton minimizeBtn;
    /**
     * Request code sent with the overlay-settings intent and matched again in onActivityResult.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 2323;
    /**
     * Rating state from the "calculator" preferences. It is "" until the rating dialog has been
     * shown once, then "da_danh_gia".
     */
    String bien_danhgia;
    /**
     * Epoch milliseconds of the first launch; 0, the getLong default, means none has been recorded
     * yet.
     */
    long day_start_use_app;
    /**
     * Listener the BillingClient builder requires. Every branch is empty, so purchase ownership
     * reaches the app only through the query in Fetching_purchases.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
            }
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            } else {

            }
        }
    };
    /**
     * Builds the billing client, reads the stored flags, maybe shows the rating prompt, sets up
     * ads, wires the views, then loads any input and result passed in the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build();
        // This flag was written by the purchase query during an earlier onResume, in the
        // "may_tinh_thu_nho" preferences.
        auto_save = loadData_boolean("google_billing_xoa_quang_cao");
        float_window= loadData_boolean("float_window");
        Calendar calendar=Calendar.getInstance();
        long time_end= calendar.getTimeInMillis();
        bien_danhgia = load_Preferences("trang_thai_danh_gia");
        day_start_use_app= load_long_Preferences("day_use_app");
        // On the first launch only the start time is stored; the rating check starts on later
        // launches.
        if ( day_start_use_app==0) {
            save_long_Preferences(Calendar.getInstance().getTimeInMillis(),"day_use_app");
        } else {
            // Whole days since the first launch; integer division drops the fraction. For example,
            // 10.9 days gives 10, which fails the > 10 test, so the prompt first shows at 11 full
            // days. bien_danhgia is "" when the key is absent, through load_Preferences's default.
            long date_diff = (time_end - day_start_use_app)/(24*60*60*1000);
            if ( date_diff>10&& bien_danhgia.equals("")) {
                AlertDialog_danh_gia();
                // The state is saved as soon as the dialog is shown, whatever button is chosen, so
                // the prompt appears at most once.
                save_Preferences("da_danh_gia","trang_thai_danh_gia" );

            }

        }
        btn_buy= findViewById(R.id.btn_buy);
        mAdView = findViewById(R.id.adView3);

        // Ad-free: the banner and the buy button are hidden and MobileAds is never initialized.
        if( auto_save){
            mAdView.setVisibility(View.GONE);
            btn_buy.setVisibility(View.GONE);

        }else{

            // The initialization callback is empty, and the ad request below goes out straight
            // away without waiting for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
            AdRequest adRequest3 = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest3);
            mAdView.setVisibility(View.VISIBLE);
            btn_buy.setVisibility(View.VISIBLE);

        }


        minimizeBtn= findViewById(R.id.btn_scale);
        // maytinh assigns subPanel and mainPanel, so it has to run before the size capture and the
        // listeners below use them.
        maytinh();
        // remember the result panel's text size as the base size
        size_supanel_hientai= subPanel.getTextSize();
        mainPanel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted by this change, not the total
                // length. A setText or paste of 16 or more characters uses the base size; any
                // shorter insertion, such as a single digit, sets 1.2 times the base size.
                if (count >=16) {
                    mainPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_supanel_hientai );
                } else {
                    mainPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,size_supanel_hientai *1.2f );

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // An OnTouchListener runs before the EditText's own touch handling, so the selection read
        // here is the cursor before the tap moves it. Returning false lets the EditText still
        // place the cursor.
        mainPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                potition = mainPanel.getSelectionStart();
                potition1 = potition;

                return false;
            }
        });


        // If the tap left the cursor directly after a comma, it is put back at potition1. At
        // position 0 the substring index is -1 and throws; the catch leaves the cursor where it
        // is.
        mainPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition = mainPanel.getSelectionStart();
                String editTextContent = mainPanel.getText().toString();
                try {
                    String ky_tu_truoc = editTextContent.substring(potition - 1, potition);

                    if (ky_tu_truoc.equals(",")) {
                        mainPanel.setSelection(potition1);
                    }
                } catch (Exception e) {

                }
            }
        });
        // Returning false lets the default long-press handling run after the select-all.
        mainPanel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mainPanel.selectAll();
                return false;
            }
        });

        // if service is running then stop it
        if(isMyServiceRunning()) {
            stopService(new Intent(this, FloatingWindowGFG.class));
        }

        // set click listener on minimize button
        minimizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start the service if overlay permission is granted, otherwise request it
                if(checkOverlayDisplayPermission()) {

                    // Stores float_window = true, so a later onResume with the ad-free flag set
                    // opens the floating window straight away.
                    saveData_setting();
                    Intent i = new Intent(MainActivity.this, FloatingWindowGFG.class);
                    String input = mainPanel.getText().toString().trim();
                    String result = subPanel.getText().toString().trim();
                    i.putExtra("input", input); // put the input data
                    i.putExtra("result", result); // put the result data
                    startService(i); // start the service
                    finish(); // finish the activity
                } else {
                    // The dialog sends the user to the overlay settings; if permission is granted,
                    // onActivityResult starts the service.
                    requestOverlayDisplayPermission();
                }
            }
        });
        // Opens the upgrade/payment screen and closes this one.
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, MainActivity_Thanhtoan_Nangcap.class);
                startActivity(i);
                finish();
            }
        });



        // Without these extras both values are null, and setText(null) shows an empty panel. The
        // cursor is then placed at the end of the input.
        String input = getIntent().getStringExtra("input");
        String result = getIntent().getStringExtra("result");
        mainPanel.setText(input);
        subPanel.setText(result);
        mainPanel.setSelection(mainPanel.getText().length());

    }
    /**
     * Binds the keypad and panel views and gives each key its handler. Most keys edit the input,
     * then call equalMethod for a live preview, then blank the preview if it is the error text, so
     * a half-typed expression such as "5+" shows nothing instead of an error.
     */
    private  void maytinh(){
        subPanel = findViewById(R.id.subPanel);
        mainPanel = findViewById(R.id.mainPanel);
        btn_open = findViewById(R.id.dauopen);
        btn_close = findViewById(R.id.dauclose);
        btn_zero = findViewById(R.id.zero);
        btn_one = findViewById(R.id.one);
        btn_two = findViewById(R.id.two);
        btn_three = findViewById(R.id.three);
        btn_four= findViewById(R.id.four);
        btn_five = findViewById(R.id.five);
        btn_six = findViewById(R.id.six);
        btn_seven = findViewById(R.id.seven);
        btn_eight = findViewById(R.id.eight);
        btn_nine = findViewById(R.id.nine);
        btn_equal = findViewById(R.id.equal);
        btn_minus = findViewById(R.id.minus);
        btn_division = findViewById(R.id.division);
        btn_plus = findViewById(R.id.plus);
        btn_multi = findViewById(R.id.multiply);
        btn_clear = findViewById(R.id.clear);
        btn_dot= findViewById(R.id.dot);
        btn_backspace= findViewById(R.id.backspace);
        btn_turn_off= findViewById(R.id.turn_off);

        mainPanel.requestFocus();
        // With the window focusable, FLAG_ALT_FOCUSABLE_IM keeps it from interacting with the
        // input method, so the focused mainPanel does not raise the soft keyboard and input comes
        // from the keypad.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        btn_backspace.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                backspacePressed();
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");
            }
        });
        btn_turn_off.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_dot.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_dot();
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");

            }
        });
        // Parentheses go through press_number like digits: they are inserted at the cursor, and
        // hienthi_text treats them as separators between numbers.
        btn_open.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_number( "(");
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_number( ")");
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");
            }
        });

        btn_zero.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_number( "0");
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");
            }
        });
        btn_one.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_number( "1");
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");

            }
        });
        btn_two.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_number( "2");
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");
            }
        });
        btn_three.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_number( "3");
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");
            }
        });
        btn_four.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_number( "4");
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");
            }
        });
        btn_five.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_number( "5");
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");

            }
        });
        btn_six.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_number( "6");
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");
            }
        });
        btn_seven.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_number( "7");
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");
            }
        });
        btn_eight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_number( "8");
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");
            }
        });
        btn_nine.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                press_number( "9");
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");

            }
        });
        // The preview is copied into the input only when it is a number; it keeps its commas,
        // which every later step strips before use. For example, "1,000+1" previews "1,001";
        // pressing equal leaves "1,001" in the input and an empty preview.
        btn_equal.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(!result.equals(getString(R.string.error)) && !result.equals("")){
                    subPanel.setText("");
                    mainPanel.setText(result);
                    mainPanel.setSelection(mainPanel.getText().length());
                }

            }
        });
        btn_minus.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                minusMethod();
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");

            }
        });
        btn_plus.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                plusMethod();
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");

            }
        });
        btn_division.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                divideMethod();
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");
            }
        });
        btn_multi.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                multiplyMethod();
                equalMethod();
                String result = subPanel.getText().toString().trim();
                if(result.equals(getString(R.string.error))) subPanel.setText("");

            }
        });
        // Clears both panels; unlike the other keys it does not call equalMethod.
        btn_clear.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clearMethod();

            }
        });
    }
    public void clearMethod(){
        mainPanel.setText("");
        subPanel.setText("");
    }
    /**
     * Operator symbols come from string resources, so every comparison in this class goes through
     * getString. equalMethod maps the minus, multiply and division symbols to ASCII, but the plus
     * text reaches EvalEx unchanged.
     */
    public void plusMethod(){
        String plus= getResources().getString(R.string.plus);
        press_pheptinh(plus);
    }
    public void minusMethod(){
        String minus= getResources().getString(R.string.minus);
        press_pheptinh(minus);
    }
    public void multiplyMethod(){
        String multiply= getResources().getString(R.string.multiply);
        press_pheptinh(multiply);
    }
    public void divideMethod(){
        String division= getResources().getString(R.string.division);
        press_pheptinh(division);
    }
    /**
     * Strips commas, maps the operator symbols to ASCII and evaluates with EvalEx at precision
     * 100. If the result is strictly between -10^16 and 10^16, it is shown with grouping and up to
     * 29 fraction digits. For example, "1,234×2" becomes "1234*2", then 2468, then "2,468". Larger
     * results are evaluated again at precision 15 and shown in E-notation. Any exception, such as
     * a trailing operator or a bad token, shows the error string.
     */
    public void equalMethod(){
        if(!mainPanel.getText().toString().equals("")) {

            try{

                String initialExpression = mainPanel.getText().toString().replace(",","");
                initialExpression = initialExpression.replace(getResources().getString(R.string.minus), "-");
                initialExpression = initialExpression.replace(getResources().getString(R.string.multiply), "*");
                initialExpression = initialExpression.replace(getResources().getString(R.string.division), "/");
                Expression e = new Expression(initialExpression);
                e.setPrecision(100);
                BigDecimal result = e.eval();
                // Both bounds are strict, so a result of exactly 10^16 or -10^16 takes the
                // E-notation branch.
                if(result.compareTo(new BigDecimal("10000000000000000"))==-1 && result.compareTo(new BigDecimal("-10000000000000000"))==1 ){
                    DecimalFormat them_dau_phay_cho_ket_qua = (DecimalFormat) NumberFormat.getInstance(java.util.Locale.US);
                    them_dau_phay_cho_ket_qua.applyPattern("#,###.#############################");
                    String so_dep = them_dau_phay_cho_ket_qua.format(result);
                    subPanel.setText(so_dep);



                } else {
                    // Worked case: 99999999×999999999 is 99999998900000001, which is at least
                    // 10^16. At precision 15 this rounds to a BigDecimal whose toString is
                    // "9.99999989000000E+16". The split gives "9.99999989000000" and "+16", the
                    // pattern drops the trailing zeros, and the panel shows "9.99999989E+16".
                    Expression e1 = new Expression(initialExpression);
                    e1.setPrecision(15);
                    BigDecimal result1 = e1.eval();
                    String result1_text = result1.toString();
                    if(result1_text.contains("E")){
                        String[] parts = result1_text.split("E");
                        String part1 = parts[0];
                        String part2 = parts[1];
                        BigDecimal mantissa = new BigDecimal (part1);
                        DecimalFormat them_dau_phay_cho_ket_qua = (DecimalFormat) NumberFormat.getInstance(java.util.Locale.US);
                        them_dau_phay_cho_ket_qua.applyPattern("#,###.#############################");
                        String so_dep = them_dau_phay_cho_ket_qua.format(mantissa) + "E" + part2;
                        subPanel.setText(so_dep);
                    }else{
                        DecimalFormat them_dau_phay_cho_ket_qua = (DecimalFormat) NumberFormat.getInstance(java.util.Locale.US);
                        them_dau_phay_cho_ket_qua.applyPattern("#,###.#############################");
                        String so_dep = them_dau_phay_cho_ket_qua.format(result1);
                        subPanel.setText(so_dep);
                    }
                }
                // A result longer than 16 characters, commas included, is shrunk to the base size
                // divided by 1.2; otherwise it is drawn at the base size.
                if (subPanel.getText().toString().length() > 16) {
                    subPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,size_supanel_hientai / 1.2f);
                }
                else {
                    subPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,size_supanel_hientai);
                }
            }catch (Exception e){
                String error = getResources().getString(R.string.error);
                subPanel.setText(error);
                subPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,size_supanel_hientai / 1.2f);
            }
        }
    }
    /**
     * Deletes the character before the cursor, strips all commas, regroups, and puts the cursor
     * back the same number of characters from the end.
     */
    public void backspacePressed(){
        String editTextContent = mainPanel.getText().toString();
        if(!editTextContent.equals("")){
            // This local shadows the potition field, so the field is left untouched.
            Integer potition = mainPanel.getSelectionStart();
            try{
                String s = mainPanel.getText().toString();
                int ky_tu_sau_con_tro = s.length()-potition;
                // With the cursor at 0, substring(0, -1) throws and the catch leaves the text
                // unchanged. Deleting just a comma is undone by regrouping: "1,234" with the
                // cursor at 2 gives "1234", then "1,234" again, with the cursor back at 5 - 3 = 2.
                String s1 = s.substring(0,potition-1);
                String s2 = s.substring(potition,s.length());
                String s3 = s1 + s2;
                s3 = s3.replace(",","");
                String hien_thi_text;
                if(!s3.equals("")) {
                    hien_thi_text = hienthi_text(s3);
                } else {
                    hien_thi_text = "";
                }
                mainPanel.setText(hien_thi_text);
                potition = hien_thi_text.length()-ky_tu_sau_con_tro;
                mainPanel.setSelection(potition);

            } catch (Exception e){

            }
        }
    }
    /**
     * Splits the text into numbers and single operator or parenthesis tokens, kept in the parallel
     * lists danhsach and loai, then rebuilds it with each number regrouped by add_seperate. For
     * example, "12345+6789" gives ["12345", "+", "6789"] and returns "12,345+6,789".
     */
    private String hienthi_text(String s2) {
        String current_number = "";
        String s = s2.replace(",","");
        ArrayList<String> danhsach = new ArrayList<String>();
        ArrayList<String> loai = new ArrayList<String>();
        for (int i=0; i< s.length();i++){
            String key = String.valueOf(s.charAt(i));
            if(key.equals(getResources().getString(R.string.plus)) |key.equals(getResources().getString(R.string.minus))| key.equals(getResources().getString(R.string.multiply))
                    |key.equals(getResources().getString(R.string.division))| key.equals("(")| key.equals(")")){
                if(!current_number.equals("")){
                    danhsach.add(current_number);
                    current_number ="";
                    loai.add("number");
                }
                danhsach.add(key);
                loai.add("pheptinh");
            } else {
                current_number = current_number + key;
            }
        }
        // The last number is added even when it is empty, as after a trailing operator;
        // add_seperate("") returns "", so nothing extra appears.
        if(!s.equals("")) {
            danhsach.add(current_number);
            loai.add("number");
        }
        current_number= "";
        for (int i = 0; i<danhsach.size();i=i+1){
            if(loai.get(i).equals("number")){
                String hien_thi = add_seperate(danhsach.get(i));
                current_number = current_number+ hien_thi;
            } else {
                current_number = current_number + danhsach.get(i);
            }
        }
        return current_number;
    }

    /**
     * Splits at the first '.', inserts a comma before each group of three integer digits counted
     * from the right, then appends the fraction, dot included, unchanged. For example,
     * "1234567.891" gives "1,234,567.891".
     */
    private String add_seperate(String s) {
        String hien_thi = "";
        String du_lieu_tamthoi = "";
        String thap_phan_string = "";
        int thap_phan =-1;
        int count = 0;
        for (int l=0; l<s.length(); l++){
            String key=String.valueOf(s.charAt(l));
            if(key.equals(".")){
                thap_phan= l;
                break;
            } else {
                du_lieu_tamthoi = du_lieu_tamthoi+s.charAt(l);
            }
        }
        if(thap_phan!=-1) {
            thap_phan_string = s.substring(thap_phan);
        }
        for (int l = du_lieu_tamthoi.length()-1;l>=0;l=l-1){
            count = count +1;
            hien_thi = du_lieu_tamthoi.charAt(l) + hien_thi;
            // The l > 0 test stops a leading comma: for "123" the count reaches 3 at l = 0, so the
            // result stays "123".
            if(count ==3){
                if(l>0){
                    hien_thi = "," + hien_thi;
                    count =0;
                }
            }
        }
        if(thap_phan!=-1) {
            hien_thi = hien_thi + thap_phan_string;
        }
        return hien_thi;
    }

    private void press_number(String data_click) {
        String data = mainPanel.getText().toString();
        potition_add = mainPanel.getSelectionStart();
        // ky_tu_sau_con_tro counts the characters after the cursor. After regrouping, the cursor
        // is put that many characters from the new end, so commas added or removed before it do
        // not push it off its digit. For "999" with the cursor at 1 (ky_tu_sau_con_tro = 2),
        // pressing 1 gives "9199" and then "9,199", and the cursor goes to 5 - 2 = 3, right after
        // the new 1.
        int ky_tu_sau_con_tro = data.length()-potition_add;
        String hien_thi_text;
        if(potition_add==0) {
            hien_thi_text = hienthi_text(data_click +data);
            mainPanel.setText(hien_thi_text);
            potition_add = mainPanel.length()-ky_tu_sau_con_tro;
            mainPanel.setSelection(potition_add);
        } else{
            // The text passed in still has its display commas; hienthi_text strips them before
            // regrouping, so earlier grouping does not pile up.
            hien_thi_text = hienthi_text(data.substring(0,potition_add) + data_click + data.substring(potition_add));
            mainPanel.setText(hien_thi_text);
            potition_add =mainPanel.length()-ky_tu_sau_con_tro;
            mainPanel.setSelection(potition_add);
        }
    }

    /**
     * Inserts an operator at the cursor while keeping at most one operator in each spot. On empty
     * input only plus or minus is accepted, as a leading sign. Where an operator already sits next
     * to the cursor, it is replaced rather than doubled.
     */
    private void press_pheptinh(String pheptinh) {
        String data = mainPanel.getText().toString();
        potition_add = mainPanel.getSelectionStart();
        int ky_tu_sau_con_tro = data.length()-potition_add;
        String hien_thi_text;
        // Multiply or divide on empty input does nothing, and no setText happens.
        if (data.equals("")) {
            if (pheptinh.equals(getResources().getString(R.string.plus))) {
                mainPanel.setText(pheptinh);
                mainPanel.setSelection(1);
            } else if (pheptinh.equals(getResources().getString(R.string.minus))) {
                mainPanel.setText(pheptinh);
                mainPanel.setSelection(1);
            }
        } else if (data.equals(getResources().getString(R.string.plus)) | data.equals(getResources().getString(R.string.minus))) {
            mainPanel.setText(pheptinh);
            mainPanel.setSelection(1);
        } else {
            // At the very start, a leading sign is swapped for plus or minus, or one is prepended.
            // Multiply or divide leaves the text as it is.
            if (potition_add==0) {
                String keyString = data.substring(potition_add,potition_add+1);
                if(keyString.equals(getResources().getString(R.string.plus))) {
                    if (pheptinh.equals(getResources().getString(R.string.plus))) {
                        data = pheptinh + data.substring(1);
                    } else if (pheptinh.equals(getResources().getString(R.string.minus))) {
                        data = pheptinh + data.substring(1);
                    }
                }else if(keyString.equals(getResources().getString(R.string.minus))) {
                    if (pheptinh.equals(getResources().getString(R.string.plus))) {
                        data = pheptinh + data.substring(1);
                    } else if (pheptinh.equals(getResources().getString(R.string.minus))) {
                        data = pheptinh + data.substring(1);
                    }
                } else {
                    if (pheptinh.equals(getResources().getString(R.string.plus))){
                        data = pheptinh + data;
                    }else if (pheptinh.equals(getResources().getString(R.string.minus))){
                        data = pheptinh + data ;
                    }
                }
            }else if (potition_add==1 & potition_add!=data.length()) {
                String keyString = data.substring(potition_add,potition_add+1);
                String keyString_truoc_potition = data.substring(potition_add-1,potition_add);
                if(keyString.equals(getResources().getString(R.string.plus))) {
                    data = data.substring(0,potition_add)+ pheptinh + data.substring(potition_add+1);
                } else if(keyString.equals(getResources().getString(R.string.minus))) {
                    data = data.substring(0,potition_add)+ pheptinh + data.substring(potition_add+1);
                } else if(keyString.equals(getResources().getString(R.string.multiply))) {
                    data = data.substring(0,potition_add)+ pheptinh + data.substring(potition_add+1);
                } else if(keyString.equals(getResources().getString(R.string.division))) {
                    data = data.substring(0,potition_add)+ pheptinh + data.substring(potition_add+1);
                }else if(keyString_truoc_potition.equals(getResources().getString(R.string.plus))) {
                    if (pheptinh.equals(getResources().getString(R.string.plus))) {
                        data = data.substring(0,potition_add-1) + pheptinh + data.substring(potition_add);
                    } else if (pheptinh.equals(getResources().getString(R.string.minus))) {
                        data = data.substring(0,potition_add-1) + pheptinh + data.substring(potition_add);
                    }
                } else if(keyString_truoc_potition.equals(getResources().getString(R.string.minus))) {
                    if (pheptinh.equals(getResources().getString(R.string.plus))) {
                        data = data.substring(0,potition_add-1) + pheptinh + data.substring(potition_add);
                    } else if (pheptinh.equals(getResources().getString(R.string.minus))) {
                        data = data.substring(0,potition_add-1) + pheptinh + data.substring(potition_add);
                    }
                } else {
                    data = data.substring(0,potition_add) +pheptinh+ data.substring(potition_add);
                }
            } else if (potition_add==data.length()){
                String keyString_truoc_potition = data.substring(potition_add-1,potition_add);
                if(keyString_truoc_potition.equals(getResources().getString(R.string.plus))) {
                    data = data.substring(0,potition_add-1) + pheptinh + data.substring(potition_add);
                } else if(keyString_truoc_potition.equals(getResources().getString(R.string.minus))){
                    data = data.substring(0,potition_add-1) + pheptinh + data.substring(potition_add);
                } else if(keyString_truoc_potition.equals(getResources().getString(R.string.multiply))) {
                    data = data.substring(0,potition_add-1) + pheptinh + data.substring(potition_add);
                } else if(keyString_truoc_potition.equals(getResources().getString(R.string.division))) {
                    data = data.substring(0,potition_add-1) + pheptinh + data.substring(potition_add);
                } else {
                    data = data.substring(0,potition_add) +pheptinh+ data.substring(potition_add);
                }
            } else {
                // In the middle, the character before the cursor is checked first, then the one
                // after. For example, "12+34" with the cursor at 3 and − pressed gives "12−34".
                String keyString_truoc_potition = data.substring(potition_add-1,potition_add);
                String keyString = data.substring(potition_add,potition_add+1);
                if(keyString_truoc_potition.equals(getResources().getString(R.string.plus))) {
                    data = data.substring(0,potition_add-1)+ pheptinh + data.substring(potition_add);
                } else if(keyString_truoc_potition.equals(getResources().getString(R.string.minus))) {
                    data = data.substring(0,potition_add-1)+ pheptinh + data.substring(potition_add);
                }else if(keyString_truoc_potition.equals(getResources().getString(R.string.multiply))) {
                    data = data.substring(0,potition_add-1)+ pheptinh + data.substring(potition_add);
                }else if(keyString_truoc_potition.equals(getResources().getString(R.string.division))) {
                    data = data.substring(0,potition_add-1)+ pheptinh + data.substring(potition_add);
                }else if(keyString.equals(getResources().getString(R.string.plus))) {
                    data = data.substring(0,potition_add)+ pheptinh + data.substring(potition_add+1);
                } else if(keyString.equals(getResources().getString(R.string.minus))) {
                    data = data.substring(0,potition_add)+ pheptinh + data.substring(potition_add+1);
                } else if(keyString.equals(getResources().getString(R.string.multiply))) {
                    data = data.substring(0,potition_add)+ pheptinh + data.substring(potition_add+1);
                } else if(keyString.equals(getResources().getString(R.string.division))) {
                    data = data.substring(0,potition_add)+ pheptinh + data.substring(potition_add+1);
                }  else {
                    data = data.substring(0,potition_add) +pheptinh+ data.substring(potition_add);
                }
            }
            // Every path, including those that leave data unchanged, regroups the text and
            // restores the cursor from ky_tu_sau_con_tro.
            hien_thi_text = hienthi_text(data);
            mainPanel.setText(hien_thi_text);
            potition_add=mainPanel.length()-ky_tu_sau_con_tro;
            mainPanel.setSelection(potition_add);
        }
    }
    /**
     * Inserts a decimal point at the cursor inside the number being edited, then regroups the text
     * and restores the cursor from ky_tu_sau_con_tro.
     */
    private void press_dot() {
        String data = mainPanel.getText().toString();
        potition_add = mainPanel.getSelectionStart();
        int ky_tu_sau_con_tro = data.length()-potition_add;
        String key;
        int i;
        boolean co_dau_cham= false;
        // end of the number at the cursor
        int kq_dauphay=0;
        // start of the number at the cursor
        int kq_dauphay_dau=0;
        int kq_dauphay_position=0;
        // Scans forward to the first operator or parenthesis to find where the current number
        // ends, noting any dot on the way. Commas count as part of the number. If the cursor is at
        // the end, the loop does not run and kq_dauphay stays 0.
        for (i=potition_add;i<data.length();i++){
            key=String.valueOf(data.charAt(i));
            if(key.equals(getResources().getString(R.string.plus)) |key.equals(getResources().getString(R.string.minus))| key.equals(getResources().getString(R.string.multiply))
                    |key.equals(getResources().getString(R.string.division))| key.equals("(")| key.equals(")")) {
                kq_dauphay = i;
                break;
            }else if(i==data.length()-1) kq_dauphay =i+1;
            if(key.equals(".")){
                kq_dauphay_position=i;
                co_dau_cham=true;
            }
        }
        // Scans backward to find where the number starts, just after an operator or parenthesis,
        // or 0. Any dot seen here is noted too.
        for (i=potition_add-1;i>=0;i=i-1){
            key=String.valueOf(data.charAt(i));
            if(key.equals(getResources().getString(R.string.plus)) |key.equals(getResources().getString(R.string.minus))| key.equals(getResources().getString(R.string.multiply))
                    |key.equals(getResources().getString(R.string.division))| key.equals("(")| key.equals(")")) {
                kq_dauphay_dau = i+1;
                break;
            }else if(i==0) kq_dauphay_dau =i;
            if(key.equals(".")){
                kq_dauphay_position=i;
                co_dau_cham=true;
            }
        }
        // An existing dot in the same number is removed first, so the number ends up with a single
        // dot at the cursor. The cursor shifts left by one if the removed dot was before it.
        if(co_dau_cham==true){
            data=data.substring(0,kq_dauphay_position)+data.substring(kq_dauphay_position+1);
        }
        if(potition_add==kq_dauphay & potition_add== kq_dauphay_dau) {
            if (co_dau_cham == true) {
                if (potition_add > kq_dauphay_position) {
                    potition_add = potition_add - 1;
                }
            }
            // When the cursor is at the start of the number, "0." is inserted, so "" gives "0."
            // and "5+" gives "5+0.".
            data = data.substring(0, potition_add) + "0." + data.substring(potition_add);
        }else if (potition_add==kq_dauphay_dau){
            if (co_dau_cham == true) {
                if (potition_add > kq_dauphay_position) {
                    potition_add = potition_add - 1;
                }
            }
            data = data.substring(0, potition_add) + "0." + data.substring(potition_add);
        }else {
            if (co_dau_cham == true) {
                if (potition_add > kq_dauphay_position) {
                    potition_add = potition_add - 1;
                }
            }
            // Otherwise a bare dot is inserted. For example, "12.5" with the cursor at 1 drops the
            // old dot to get "125" and gives "1.25"; the cursor goes to 4 - 3 = 1.
            data = data.substring(0, potition_add) + "." + data.substring(potition_add);
        }
        String hien_thi_text = hienthi_text(data);
        mainPanel.setText(hien_thi_text);
        potition_add=mainPanel.length()-ky_tu_sau_con_tro;
        mainPanel.setSelection(potition_add);
    }
    // Method to check is our service running or not ?
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (FloatingWindowGFG.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Explains the need, and its positive button opens the system overlay-permission screen for
     * this package. The outcome comes back through onActivityResult.
     */
    private void requestOverlayDisplayPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        String title = getResources().getString(R.string.title);
        String message = getResources().getString(R.string.message);
        String button_title = getResources().getString(R.string.button_title);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(button_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // send user to the device Settings
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Method to check if the user has permitted the application to draw overlay
    // Needed from Android Marshmallow on, i.e SDK_VERSION >= 23
    private boolean checkOverlayDisplayPermission() {
        if(Build.VERSION.SDK_INT>=23){
            if(!Settings.canDrawOverlays(this)) {
                return false;
            } else {
                return true;
            }
        }
        else {
            return true;
        }
    }
    /**
     * Permission is checked again with canDrawOverlays instead of reading resultCode. Unlike the
     * minimize button, this start attaches no input or result extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if(Build.VERSION.SDK_INT>=23) {
                if(Settings.canDrawOverlays(this)) {
                    startService(new Intent(MainActivity.this, FloatingWindowGFG.class));
                    finish();
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * The "calculator" file holds the rating state and first-launch time, while "may_tinh_thu_nho"
     * holds the boolean flags. Each returns "" or 0 when the key is absent.
     */
    private String load_Preferences(String key) {
        SharedPreferences shfile = getSharedPreferences("calculator", Context.MODE_PRIVATE);
        return shfile.getString(key, "");
    }
    private long load_long_Preferences(String key) {
        SharedPreferences shfile = getSharedPreferences("calculator", Context.MODE_PRIVATE);
        return shfile.getLong(key, 0);
    }
    /**
     * commit writes synchronously, so the rating state is stored before onCreate goes on.
     */
    private void save_Preferences(String giatri, String key) {
        SharedPreferences sh_thoi_gian = getSharedPreferences("calculator", MODE_PRIVATE);
        SharedPreferences.Editor e_thoi_gian = sh_thoi_gian.edit();
        e_thoi_gian.putString(key, giatri);
        e_thoi_gian.commit();
    }
    private void save_long_Preferences(long time, String key) {
        SharedPreferences sh_thoi_gian = getSharedPreferences("calculator", MODE_PRIVATE);
        SharedPreferences.Editor e_thoi_gian = sh_thoi_gian.edit();
        e_thoi_gian.putLong(key, time);
        e_thoi_gian.commit();
    }
    /**
     * Rating prompt: both the rate button and the send-feedback button call launchMarket; the
     * neutral button only closes the dialog.
     */
    private void AlertDialog_danh_gia(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(getResources().getString(R.string.title_rate));
        builder.setMessage(getResources().getString(R.string.message_rate));
        builder.setPositiveButton(getResources().getString(R.string.rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                launchMarket();

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.send_feedback),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        launchMarket();
                    }
                });
        builder.setNeutralButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private void launchMarket()  {
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try  {
            startActivity(myAppLinkToMarket);
        }  catch (ActivityNotFoundException e)  {
            uri = Uri.parse("market://details?id=" + getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
    /**
     * Each resume starts a fresh billing connection to refresh the ad-free flag. Then, if the flag
     * was already set at onCreate and the user had minimized before, the activity hands straight
     * over to the floating window.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // update check billing
        Fetching_purchases();

            if( auto_save&&float_window){
                if(checkOverlayDisplayPermission()) {
                    startService(new Intent(MainActivity.this, FloatingWindowGFG.class));
                    finish();
                } else {
                    requestOverlayDisplayPermission();
                }
            }

    }
    /**
     * Once setup returns OK, queries in-app purchases. The response clears the ad-free flag, then
     * sets it again for each owned product whose id contains "khong_chua_quang_cao" and that
     * kiemtra_damuasanpham accepts. The write is asynchronous and is read by onCreate on the next
     * launch; a disconnect starts the whole sequence again.
     */
    private void Fetching_purchases(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                    // reset the ad-free flag, then set it again for each owned ad-free product
                                    save_boolean("google_billing_xoa_quang_cao",false);
                                    for (Purchase purchase : purchases) {
                                        for(int i=0;i<purchase.getProducts().size();i++){
                                            if(purchase.getProducts().get(i).contains("khong_chua_quang_cao")){
                                                kiemtra_damuasanpham(purchase);
                                            }

                                        }
                                    }
                                }
                            }
                    );
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // reconnect right away
                Fetching_purchases();
            }
        });
    }
    /**
     * apply writes asynchronously to "may_tinh_thu_nho", the same file loadData_boolean reads.
     */
    private void save_boolean(String key, boolean giatri){
        SharedPreferences sharedPreferences= this.getSharedPreferences("may_tinh_thu_nho", MODE_PRIVATE);
        SharedPreferences.Editor e= sharedPreferences.edit();
        e.putBoolean(key,giatri);
        e.apply();
    }

    /**
     * Only purchases in the PURCHASED state set the flag; pending ones leave it as cleared by the
     * query.
     */
    void kiemtra_damuasanpham(Purchase purchase){
        // Kiểm tra trạng thái đơn hàng
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            save_boolean("google_billing_xoa_quang_cao",true);

            // Kích hoạt các quyền lợi của người dùng
        }
    }

    /**
     * Missing keys read as false, so a fresh install counts as not ad-free and not minimized.
     */
    private boolean loadData_boolean(String key) {
        boolean value;
        SharedPreferences sharedPreferences = getSharedPreferences("may_tinh_thu_nho", MODE_PRIVATE);
        value= sharedPreferences.getBoolean(key, false);

        return value;
    }
    /**
     * Writes only true; the ad-free key is written separately through save_boolean.
     */
    private void saveData_setting() {
        SharedPreferences sharedPreferences = getSharedPreferences("may_tinh_thu_nho", MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putBoolean("float_window", true);
        e.apply();
    }


}
