package com.eltevan.float_calculator;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.udojava.evalex.Expression;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FloatingWindowGFG extends Service {

    //declaring variable for inflating floating window layout
    private WindowManager windowManager;
    private ViewGroup floatView;
    /**
     * potition and potition1 hold the mainPanel caret for the click handler; potition_add is the
     * caret at the start of each edit.
     */
    Integer potition, potition1,potition_add;
    //declaring variable for getting device width and height
    int width, height;
    int vitri_x, vitri_y; //vị trí của cửa sổ floating
    //declare variable for window type that is dependent on Build Version
    private int LAYOUT_TYPE;
    //declaring variables for layout params and button
    private WindowManager.LayoutParams floatWindowLayoutParam, floatWindowLayoutUpdateParam_size;
    boolean float_window;
    ConstraintLayout constraintLayout;
    private EditText mainPanel;
    private TextView subPanel, text_dieuchinh_dosang;
    ImageButton btn_turn_off,btn_scale,btn_setting,btn_backspace,btn_big,btn_small;
    private SeekBar seekBar_dosang;
    int dem_bam_setting=0; //hiển thị thanh điều chỉnh độ sáng
    Button btn_zero, btn_one, btn_two, btn_three, btn_four, btn_five,
            btn_six, btn_seven, btn_eight, btn_nine, btn_clear,btn_plus,btn_minus,
            btn_multi,btn_division,btn_equal, btn_dot, btn_open,btn_close;
    /**
     * Unboxed in setProgress and setAlpha, so it must be loaded before thietlap_cuaso runs.
     */
    Integer alpha; //dữ liệu mã màu để lưu
    float chieurong, chieucao, size_mainpanel_bandau,size_dosang_bandau
            ,size_supanel_bandau,size, size_btn_bandau, size_supanel_hientai; //size text mặc định lúc đầu của màn hình chính

    private boolean auto_save;
    @Override
    public void onCreate() {

        super.onCreate();
        // load_data_setting must run first, because thietlap_cuaso sizes and places the window
        // from chieurong and vitri_x/vitri_y and unboxes alpha. thietlap_cuaso must run before
        // maytinh, which uses the views it finds.
        load_data_setting(); //tải dữ liêu
        thietlap_cuaso(); //thiết lập các dữ liệu
        maytinh(); //thiết lập máy tính
        // Reference text sizes are taken once here; all zoom scaling divides by 0.5f, so these are
        // treated as the sizes at a ratio of 0.5.
        size_mainpanel_bandau = mainPanel.getTextSize();
        size_dosang_bandau = text_dieuchinh_dosang.getTextSize();
        size_supanel_bandau = subPanel.getTextSize();
        size_btn_bandau = btn_five.getTextSize();
        size_supanel_hientai = ((size_supanel_bandau*(chieurong))/(0.5f));
        // The window opens at the loaded ratio, so the texts are scaled to it as the zoom keys do.
        text_dieuchinh_dosang.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_dosang_bandau*(chieurong))/(0.5f)));
        mainPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_mainpanel_bandau*(chieurong))/(0.5f)));
        subPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,size_supanel_hientai);
        size_button();

        subPanel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", subPanel.getText().toString());
                clipboard.setPrimaryClip(clip);
                String toast  = getResources().getString(R.string.copy);
                Toast.makeText(getApplicationContext(),toast,Toast.LENGTH_SHORT).show();
                // Returning false leaves the long click unconsumed, so default handling still
                // runs.
                return false;
            }
        });
        mainPanel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mainPanel.selectAll();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", mainPanel.getText().toString());
                clipboard.setPrimaryClip(clip);
                String toast  = getResources().getString(R.string.copy);
                Toast.makeText(getApplicationContext(),toast,Toast.LENGTH_SHORT).show();
                               return false;
            }
        });
        // Records the selection before the EditText handles the event; returning false lets the
        // EditText still move the caret.
        mainPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                potition = mainPanel.getSelectionStart(); //vị trí của con trỏ đèn khi chạm vào mãn hình chính
                potition1 = potition;
                return false;
            }
        });
        mainPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition = mainPanel.getSelectionStart();
                String input = mainPanel.getText().toString();
                try {
                    //nếu con trỏ đèn nằm ngay sau dấu phẩy thì đưa về vị trí lúc chạm
                    if (input.substring(potition - 1, potition).equals(",")) {
                        mainPanel.setSelection(potition1);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts the sticky service with a null intent; the panels then stay as they
        // are.
        if (intent == null) {
            return START_STICKY;
        }
        String input = intent.getStringExtra("input");
        String result = intent.getStringExtra("result");
        mainPanel.setText(input);
        subPanel.setText(result);
        mainPanel.setSelection(mainPanel.getText().length()); //con trỏ con trỏ đèn vào vị trí cuối cùng của màn hình chính
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
        // the view may already have been removed by the turn off / scale buttons
        if (floatView.isAttachedToWindow()) {
            windowManager.removeView(floatView);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void thietlap_cuaso() {
        // getting device display metrics
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // getting width and height of a device
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        // define window manager to add and remove the layout
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // inflating the floating layout
        floatView = (ViewGroup) ((LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.floating_layout, null);

        // setting layout type based on the device version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_TYPE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            // this works on version less then oreo
            LAYOUT_TYPE = WindowManager.LayoutParams.TYPE_TOAST;
        }

        // setting the layout parameters
        floatWindowLayoutParam = new WindowManager.LayoutParams(
                (int) (width * (chieurong)),  //max 1
                (int) (height * chieurong),
                LAYOUT_TYPE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // With TOP|LEFT, x and y are pixel offsets from the top-left corner, which is what is
        // saved in vitri_x/vitri_y.
        floatWindowLayoutParam.gravity = Gravity.TOP | Gravity.LEFT;
        floatWindowLayoutParam.x = vitri_x;
        floatWindowLayoutParam.y = vitri_y;
        // add the floating view to the window manager
        windowManager.addView(floatView, floatWindowLayoutParam);

        //touch listener on the floating view
        floatView.setOnTouchListener(new View.OnTouchListener() {
            // This is the same object as floatWindowLayoutParam and
            // floatWindowLayoutUpdateParam_size, so dragging and resizing edit one set of params;
            // a resize keeps the position and a drag keeps the size.
            final WindowManager.LayoutParams floatWindowLayoutUpdateParam = floatWindowLayoutParam;
            double x;
            double y;
            double px;
            double py;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    //when the user touch the image, get the x and y coordinates
                    case MotionEvent.ACTION_DOWN:
                        // The drag uses raw screen coordinates, because view-relative ones shift
                        // as the window moves under the finger. Example: window at (10,10), press
                        // at (200,300), move to (250,280) puts the window at (60,-10).
                        x = floatWindowLayoutUpdateParam.x;
                        y = floatWindowLayoutUpdateParam.y;
                        px = event.getRawX();
                        py = event.getRawY();
                        break;
                    //when the finger moves, change the x and y coordinates to move the image
                    case MotionEvent.ACTION_MOVE:
                        floatWindowLayoutUpdateParam.x = (int) (x + event.getRawX() - px);
                        floatWindowLayoutUpdateParam.y = (int) (y + event.getRawY() - py);
                        vitri_x = floatWindowLayoutUpdateParam.x;
                        vitri_y = floatWindowLayoutUpdateParam.y;
                        // Called on every move event; apply() writes to disk asynchronously, so it
                        // does not block each frame.
                        saveData_setting(); //lưu lại để biết vị trí lần sau mở lên vẫn ở đó
                        //update the layout with new x & y coordinates
                        windowManager.updateViewLayout(floatView, floatWindowLayoutUpdateParam);
                        break;
                }
                return false;
            }
        });

        // ánh xạ
        btn_open = floatView.findViewById(R.id.dauopen);
        btn_close = floatView.findViewById(R.id.dauclose);
        btn_zero = floatView.findViewById(R.id.zero);
        btn_one = floatView.findViewById(R.id.one);
        btn_two = floatView.findViewById(R.id.two);
        btn_three = floatView.findViewById(R.id.three);
        btn_four = floatView.findViewById(R.id.four);
        btn_five = floatView.findViewById(R.id.five);
        btn_six = floatView.findViewById(R.id.six);
        btn_seven = floatView.findViewById(R.id.seven);
        btn_eight = floatView.findViewById(R.id.eight);
        btn_nine = floatView.findViewById(R.id.nine);
        btn_equal = floatView.findViewById(R.id.equal);
        btn_minus = floatView.findViewById(R.id.minus);
        btn_division = floatView.findViewById(R.id.division);
        btn_plus = floatView.findViewById(R.id.plus);
        btn_multi = floatView.findViewById(R.id.multiply);
        btn_clear = floatView.findViewById(R.id.clear);
        btn_dot = floatView.findViewById(R.id.dot);
        btn_backspace = floatView.findViewById(R.id.backspace);
        subPanel = floatView.findViewById(R.id.subPanel);
        mainPanel = floatView.findViewById(R.id.mainPanel);
        constraintLayout = floatView.findViewById(R.id.constrain_manhinh);
        seekBar_dosang = floatView.findViewById(R.id.dieuchinh_dosang);
        text_dieuchinh_dosang = floatView.findViewById(R.id.text_dosang);
        btn_turn_off = floatView.findViewById(R.id.turn_off);
        btn_scale = floatView.findViewById(R.id.btn_scale);
        btn_setting = floatView.findViewById(R.id.btn_setting);
        btn_big = floatView.findViewById(R.id.btn_big);
        btn_small = floatView.findViewById(R.id.btn_small);
        //style seekbar
        seekBar_dosang.setMax(0);
        // 0 to 255 is the range Drawable.setAlpha accepts.
        seekBar_dosang.setMax(255);
        // The listener is attached only after this, so setting the initial progress does not save
        // anything.
        seekBar_dosang.setProgress(alpha);
        // The layout background has to be a GradientDrawable or this cast throws. Only the
        // background's alpha changes, so text and buttons keep full opacity.
        GradientDrawable gradientDrawable = (GradientDrawable) constraintLayout.getBackground();
        gradientDrawable.setAlpha(alpha);
        seekBar_dosang.setVisibility(View.INVISIBLE);
        text_dieuchinh_dosang.setVisibility(View.INVISIBLE);
        constraintLayout.setBackground(gradientDrawable);
        //onclick seekbar
        seekBar_dosang.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                GradientDrawable gradientDrawable = (GradientDrawable) constraintLayout.getBackground();
                // fromUser is not checked, so any progress change updates and saves alpha.
                alpha = progress;
                gradientDrawable.setAlpha(alpha);
                saveData_setting(); //lưu lại mã màu để hiển thị
                constraintLayout.setBackground(gradientDrawable);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //thiết lập khi lick vào nút tắt
        btn_turn_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ngắt dịch vụ
                stopSelf();
                windowManager.removeView(floatView);
            }
        });
        //thiết lập khi lick vào nút cài đặt
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parity of dem_bam_setting alternates the panel; even shows it. After int overflow
                // dem_bam_setting % 2 can be -1, which still falls into the hide branch.
                if (dem_bam_setting % 2 == 0) {
                    seekBar_dosang.setVisibility(View.VISIBLE);
                    text_dieuchinh_dosang.setVisibility(View.VISIBLE);
                    dem_bam_setting++;
                } else {
                    seekBar_dosang.setVisibility(View.INVISIBLE);
                    text_dieuchinh_dosang.setVisibility(View.INVISIBLE);
                    dem_bam_setting++;
                }
            }
        });
        //thiết lập cho layout update bên tính toán
        floatWindowLayoutUpdateParam_size = floatWindowLayoutParam;
        //thiết lập khi click vào nút lớn (tăng)
        btn_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nếu chiều rộng của floating window chưa bằng với méng hình chính thì tăng size lên 0.1f
                if (chieurong < 1) {
                    chieurong += 0.1f;
                    chieucao += 0.1f;
                    //tăng size của các text trong cửa sổ khi phóng to cửa sổ: size gốc * tỉ lệ màng hình mới / 0.5f
                    text_dieuchinh_dosang.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_dosang_bandau*(chieurong))/(0.5f)));
                    mainPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_mainpanel_bandau*(chieurong))/(0.5f)));
                    // Kept so equalMethod shrinks long results relative to the current zoom.
                    size_supanel_hientai = ((size_supanel_bandau*(chieurong))/(0.5f));
                    subPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_supanel_bandau*(chieurong))/(0.5f)));
                    size_button();
                    //update lại size mới phóng to
                    floatWindowLayoutUpdateParam_size.width = (int) ((width * (chieurong)));
                    floatWindowLayoutUpdateParam_size.height = (int) ((height * (chieucao)));
                    windowManager.updateViewLayout(floatView, floatWindowLayoutUpdateParam_size);
                    // Only chieurong is saved; chieucao is reset to it on load, so the two stay
                    // equal.
                    saveData_setting(); //lưu lại để biết background từ lần trước
                }
            }
        });
        //thiết lập khi click vào nút nhỏ (giảm)
        btn_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nếu chiều rộng của floating window lớn hơn 40% màng hình thì giảm size đi 0.1f
                if (chieurong > 0.4f) {
                    chieurong -= 0.1f;
                    chieucao -= 0.1f;
                    //giảm size của các text trong cửa sổ khi thu nhỏ cửa sổ: size gốc * tỉ lệ màng hình mới / 0.5f
                    text_dieuchinh_dosang.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_dosang_bandau*(chieurong))/(0.5f)));
                    mainPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_mainpanel_bandau*(chieurong))/(0.5f)));
                    size_supanel_hientai =((size_supanel_bandau*(chieurong))/(0.5f));
                    subPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_supanel_bandau*(chieurong))/(0.5f)));
                    size_button();
                    //update lại size mới sau thu nhỏ
                    floatWindowLayoutUpdateParam_size.width = (int) ((width * (chieurong)));
                    floatWindowLayoutUpdateParam_size.height = (int) ((height * (chieucao)));
                    windowManager.updateViewLayout(floatView, floatWindowLayoutUpdateParam_size);
                    saveData_setting(); //lưu lại để biết background từ lần trước
                }
            }
        });
        //phóng to về lại giao diện ban đầu
        btn_scale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf(); //đóng dịch vụ
                saveData_setting_float(); //lưu lại để lần sau khởi động không bật floating lên
                windowManager.removeView(floatView);
                Intent intent = new Intent(FloatingWindowGFG.this, MainActivity.class);
                intent.putExtra("input", mainPanel.getText().toString().trim());
                intent.putExtra("result", subPanel.getText().toString().trim());
                // NEW_TASK is required to start an activity from a Service; with CLEAR_TASK any
                // existing task is cleared, so MainActivity starts fresh with the texts passed in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
    //tính toán
    private void maytinh(){
        // ban đầu focus và con trỏ đèn ở vị trí đầu tiên
        mainPanel.requestFocus();

        // backspace button handler
        btn_backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every edit re-evaluates into subPanel as a live preview. An error is blanked
                // here, so an unfinished expression such as "5+" shows nothing rather than the
                // error text.
                backspacePressed();
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });

        //nút chấm
        btn_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_dot();
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });
        //nút đóng mở ngoặc
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_number("(");
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_number(")");
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });
        //các nút số
        btn_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_number("0");
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });

        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_number("1");
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });

        btn_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_number("2");
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });

        btn_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_number("3");
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });

        btn_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_number("4");
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });

        btn_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_number("5");
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });

        btn_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_number("6");
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });

        btn_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_number("7");
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });

        btn_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_number("8");
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });

        btn_nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                press_number("9");
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });

        //nút phép tính
        btn_equal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result replaces the expression only when it is neither empty nor the error
                // text. Otherwise mainPanel is left for the user to edit. The copied result keeps
                // its grouping commas, which equalMethod strips on the next evaluation.
                equalMethod();
                String subpanelext = subPanel.getText().toString().trim();
                if (!subpanelext.equals(getString(R.string.error)) && !subpanelext.equals("")) {
                    subPanel.setText("");
                    mainPanel.setText(subpanelext);
                    mainPanel.setSelection(mainPanel.getText().length());
                }
            }
        });

        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minusMethod();
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });
        btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plusMethod();
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });
        btn_division.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                divideMethod();
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });
        btn_multi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiplyMethod();
                equalMethod();
                if(subPanel.getText().toString().trim().equals(getString(R.string.error))){
                    subPanel.setText("");
                }
            }
        });

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMethod();
            }
        });

    }

    // method for clear button
    public void clearMethod() {
        mainPanel.setText("");
        subPanel.setText("");
    }

    // method for + button
    public void plusMethod() {
        String value = getResources().getString(R.string.plus);
        press_pheptinh(value);
    }

    // method for - button
    public void minusMethod() {
        String value = getResources().getString(R.string.minus);
        press_pheptinh(value);
    }

    // method for x button
    public void multiplyMethod() {
        String value = getResources().getString(R.string.multiply);
        press_pheptinh(value);
    }

    // method for / button
    public void divideMethod() {
        String value = getResources().getString(R.string.division);
        press_pheptinh(value);
    }

    // method for equal button
    public void equalMethod() {

        // With an empty main panel nothing is evaluated and subPanel keeps whatever it showed.
        if (!mainPanel.getText().toString().equals("")) {
            try {
                //gán cho com.udojava.evalex.Expression phép tính
                String bieu_thuc = mainPanel.getText().toString().replace(",","") //bo dau , để emg tính toán
                        .replace(getResources().getString(R.string.minus),"-")
                        .replace(getResources().getString(R.string.multiply),"*")
                        .replace(getResources().getString(R.string.division),"/");
                Expression expression = new Expression(bieu_thuc) ;
                expression.setPrecision(100);
                BigDecimal ketqua_tinh = expression.eval();

                //điều kiênj ktra rất quan trọng để xem cái kết quả ra có lớn quá không, kiểu ví dụ 11253038541441269321577255078008293579123200000 vẫn hiển thị ko dạng toán học thì xài cái này nè
                if(ketqua_tinh.compareTo((new BigDecimal("10000000000000000")))==(-1) & ketqua_tinh.compareTo((new BigDecimal("-10000000000000000")))==(1)){
                    // Locale.US fixes "," for grouping and "." for decimals whatever the device
                    // locale, which the comma stripping above and hienthi_text depend on.
                    DecimalFormat decimalFormat_temp = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    // Up to 29 fraction digits, with trailing zeros dropped and no point for whole
                    // results; 12345678.50 prints as "12,345,678.5".
                    decimalFormat_temp.applyPattern("#,###.#############################");
                    String mystr = decimalFormat_temp.format(ketqua_tinh);
                    subPanel.setText(mystr);
                }
                else{
                    Expression expression_short = new Expression(bieu_thuc) ;
                    expression_short.setPrecision(15); //tối đa 15 chữ số có nghĩa
                    ketqua_tinh = expression_short.eval();

                    //lưu ý các bạn nếu xài exp thì phải check xem ketqua_tinh.tostring() có chứa chữ E hay không
                    String ketqua_string = ketqua_tinh.toString();
                    // Only the mantissa is grouped and the exponent is reattached. Example: 2^60 =
                    // 1152921504606846976 rounds to 1.15292150460685E+18, and the mantissa
                    // "1.15292150460685" is printed unchanged before "E+18".
                    if (ketqua_string.contains("E")){
                        String[] parts = ketqua_string.split("E");
                        BigDecimal big = new BigDecimal(parts[0]);
                        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        decimalFormat.applyPattern("#,###.#############################"); // apply pattern
                        String mystr = decimalFormat.format(big) +"E"+parts[1]; //number after format turn to string
                        subPanel.setText(mystr);
                    }
                    else {
                        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                        decimalFormat.applyPattern("#,###.#############################");
                        String mystr = decimalFormat.format(ketqua_tinh);
                        subPanel.setText(mystr);
                    }
                }
                // Results longer than 16 characters, and the error text, drop to the current size
                // divided by 1.2, such as 24px to 20px. size_supanel_hientai follows the zoom
                // level, so this shrink stays relative to it.
                if(subPanel.getText().toString().length()>16)
                    subPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,(size_supanel_hientai)/(1.2f));
                else
                    subPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,(size_supanel_hientai));
            } catch (Exception e) {
                String error = getResources().getString(R.string.error);
                subPanel.setText(error);
                subPanel.setTextSize(TypedValue.COMPLEX_UNIT_PX,(size_supanel_hientai)/(1.2f));
            }
        }
    }

    // method for backspace button
    public void backspacePressed() {
        // Deletes the character before the caret, regroups the digits, and keeps the caret at the
        // same distance from the end. Example: "12,345" with the caret after "1" becomes "2,345"
        // with the caret at 0. Deleting a separator comma leaves the text unchanged after
        // regrouping. At caret 0 the substring throws and nothing changes.
        String string_manhinhchinh = mainPanel.getText().toString();
        String string_add = "";
        if (!string_manhinhchinh.equals("")) {
            Integer potition = mainPanel.getSelectionStart(); //vị trí người dùng đó
            //tính toán sự sai biệt, khỏi cần dùng hàm forcus
            try {
                String bien_manhinhchinh = mainPanel.getText().toString();
                Integer position_trutruc = bien_manhinhchinh.length() -  potition; //vị trí sai biệt để hiển thị lại con trỏ đèn mới

                string_add = bien_manhinhchinh.substring(0,potition-1)+ bien_manhinhchinh.substring(potition);
                string_add = string_add.replace(",","");
                if (!string_add.equals(""))
                    string_add = hienthi_text(string_add);

                mainPanel.setText(string_add);
                Integer position_lui = string_add.length() - position_trutruc;
                mainPanel.setSelection(position_lui );
            } catch (Exception e) {
            }
        }
    }
    /**
     * Splits the text into number and operator or bracket tokens and regroups only the numbers;
     * "1234+5678.9" becomes "1,234+5,678.9". Characters are compared one at a time, so each
     * operator resource must be a single character to be recognised. Everything else, including
     * "." and "E", counts as part of a number.
     */
    private String hienthi_text(String input) {
        //phần khởi tạo list
        String bien_string = "";
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> list_loai = new ArrayList<>();
        int index = 0;
        input = input.replace(",", "");
        String string_number = "";
        for (int i = 0; i < input.length(); i++) {
            String value = String.valueOf(input.charAt(i));
            if (value.equals(getResources().getString(R.string.plus)) | value.equals(getResources().getString(R.string.minus)) | //a || b
                    value.equals(getResources().getString(R.string.multiply)) | value.equals(getResources().getString(R.string.division)) //a || b
                    | value.equals("(") | value.equals(")")) {

                if (!string_number.equals("")) {
                    list.add(string_number);
                    list_loai.add("number");
                    string_number = "";
                }
                list.add(value);
                list_loai.add("pheptinh");
            } else string_number = string_number + value;
        }

        // The trailing number is added even when empty, as after "5+"; add_seperate returns "" for
        // it, so nothing is appended.
        if (!input.equals("")) {
            list.add(string_number);
            list_loai.add("number");
        }

        for (index = 0; index < list.size(); index++) {
            if (list_loai.get(index).equals("number")) {

                bien_string = bien_string + add_seperate(list.get(index));
            } else bien_string = bien_string + list.get(index);
        }
        return bien_string;
    }

    /**
     * Groups the digits before the first "." in threes from the right and copies the "." and
     * everything after it unchanged. "1234567.891" gives "1,234,567.891" and "123" gives "123",
     * since no comma is placed before the first digit.
     */
    private String add_seperate(String string_number) {

        String phanso = "";
        String phanthapphan = "";
        int vitri_chamdong = -1;
        int dem = 0;
        for (int i = 0; i < string_number.length(); i++) {
            String value = String.valueOf(string_number.charAt(i));
            if (value.equals(".")) {
                vitri_chamdong = i;
                break;
            } else {
                phanso = phanso + string_number.charAt(i);
            }
        }

        if (vitri_chamdong != -1) {
            phanthapphan = string_number.substring(vitri_chamdong);
        }

        if (!phanso.equals("")) {
            for (int i = phanso.length() - 1; i >= 0; i--) {
                dem++;
                phanthapphan = phanso.charAt(i) + phanthapphan;
                if (dem == 3 && i != 0) {
                    phanthapphan = "," + phanthapphan;
                    dem = 0;
                }
            }
        }
        return phanthapphan;
    }

    /**
     * Inserts at the caret, regroups, then keeps the caret the same distance from the end.
     * Example: "999" with the caret at 0 plus "1" gives "1,999" with the caret at 2, after the
     * comma.
     */
    private void press_number(String value) {
        String input_before = mainPanel.getText().toString();
        potition_add = mainPanel.getSelectionStart();
        int ky_tu_sau_con_tro = input_before.length() - potition_add;
        String add;
        if (potition_add == 0) {
            add = value +  input_before;
            add = hienthi_text(add);
            mainPanel.setText(add);
            int vitri_cuoi = mainPanel.length() - ky_tu_sau_con_tro; //tính toán lại vị trí cũ so với vị trí mới sau khi hiển thị
            mainPanel.setSelection(vitri_cuoi);
        }
        else{
            add = input_before.substring(0,potition_add)+ value + input_before.substring(potition_add);
            add = hienthi_text(add);
            mainPanel.setText(add);
            int vitri_cuoi = mainPanel.length() - ky_tu_sau_con_tro;
            mainPanel.setSelection(vitri_cuoi);
        }
    }

    /**
     * Inserts an operator at the caret while avoiding two operators side by side. On empty input
     * only plus or minus is accepted, as a leading sign; multiply and division are ignored. A lone
     * plus or minus is replaced by whichever operator is pressed.
     */
    private void press_pheptinh(String value) {
        String input_before = mainPanel.getText().toString();
        potition_add = mainPanel.getSelectionStart();
        int ky_tu_sau_con_tro = input_before.length() - potition_add;
        String add;
        if (input_before.equals("")) {
            if (value.equals(getResources().getString(R.string.plus))) {
                mainPanel.setText(value);
                mainPanel.setSelection(1);
            } else if (value.equals(getResources().getString(R.string.minus))) {
                mainPanel.setText(value);
                mainPanel.setSelection(1);
            }
        }
        else {
            if(input_before.equals(getResources().getString(R.string.plus)) | input_before.equals(getResources().getString(R.string.minus)) ){
                mainPanel.setText(value);
                mainPanel.setSelection(1);
            }
            else    { //cắt cả chuỗi ban đàu, check các trường hợp nếu là dấu âm dương thì xoá, thêm a+b hoặc a-b
                // At caret 0, a leading plus or minus is swapped for the new sign, and any other
                // first character gets the sign prepended. Multiply or division here leaves the
                // text as it was.
                if (potition_add == 0) {
                    String string_check = input_before.substring(potition_add, potition_add + 1); //vị trí con trỏ đèn ở đầu tiên (ngay vị trí 0)
                    if(string_check.equals(getResources().getString(R.string.plus))){
                        if (value.equals(getResources().getString(R.string.plus))) {
                            input_before = value + input_before.substring(1);
                        }
                        else if (value.equals(getResources().getString(R.string.minus))) {
                            input_before = value + input_before.substring(1);
                        }
                    }
                    else if(string_check.equals(getResources().getString(R.string.minus))){
                        if (value.equals(getResources().getString(R.string.plus))) {
                            input_before = value + input_before.substring(1);
                        }
                        else if (value.equals(getResources().getString(R.string.minus))) {
                            input_before = value + input_before.substring(1);
                        }
                    }
                    else {
                        if (value.equals(getResources().getString(R.string.plus))) {
                            input_before = value +  input_before;
                        }
                        else if (value.equals(getResources().getString(R.string.minus))) {
                            input_before = value + input_before;
                        }
                    }
                }
                else if (potition_add == 1 & potition_add != input_before.length()) { //từ đây cắt 2 chuỗi trước và sau dấu để tính toán
                    String string_check = input_before.substring(potition_add, potition_add + 1);
                    String string_check_before = input_before.substring(potition_add - 1, potition_add);
                    if(string_check.equals(getResources().getString(R.string.plus))){ //check vô nếu sau dấu giải phép tính toán là + ghi đè phép tính toán mới lên trên
                        input_before = input_before.substring(0,potition_add) + value + input_before.substring(potition_add+1);
                    }
                    else if(string_check.equals(getResources().getString(R.string.minus))){
                        input_before = input_before.substring(0,potition_add) + value + input_before.substring(potition_add+1);
                    }
                    else if(string_check.equals(getResources().getString(R.string.multiply))){
                        input_before = input_before.substring(0,potition_add) + value +input_before.substring(potition_add+1);
                    }
                    else if(string_check.equals(getResources().getString(R.string.division))){
                        input_before = input_before.substring(0,potition_add) + value + input_before.substring(potition_add+1);
                    }
                    else {
                        if(string_check_before.equals(getResources().getString(R.string.plus))){
                            if (value.equals(getResources().getString(R.string.plus))) {
                                input_before = input_before.substring(0,potition_add-1) + value + input_before.substring(potition_add); //ghi đè dấu âm dương lên trước
                            }
                            else if (value.equals(getResources().getString(R.string.minus))) {
                                input_before = input_before.substring(0,potition_add-1) + value + input_before.substring(potition_add);
                            }
                        }
                        else if(string_check_before.equals(getResources().getString(R.string.minus))){
                            if (value.equals(getResources().getString(R.string.plus))) {
                                input_before = input_before.substring(0,potition_add-1) + value + input_before.substring(potition_add);
                            }
                            else if (value.equals(getResources().getString(R.string.minus))) {
                                input_before = input_before.substring(0,potition_add-1) + value + input_before.substring(potition_add);
                            }
                        }
                        else { //biết là phải thêm vào trước dấu câu hỏi rồi, nối chuỗi thêm ở đây
                            input_before = input_before.substring(0,potition_add) + value + input_before.substring(potition_add);
                        }
                    }
                }
                else if (potition_add == input_before.length()) { //nếu cách cuối cùng
                    String string_check_before = input_before.substring(potition_add - 1, potition_add);
                    if(string_check_before.equals(getResources().getString(R.string.plus))){
                        input_before = input_before.substring(0,potition_add-1) + value + input_before.substring(potition_add);
                    }
                    else if(string_check_before.equals(getResources().getString(R.string.minus))){
                        input_before = input_before.substring(0,potition_add-1) + value + input_before.substring(potition_add);
                    }
                    else if(string_check_before.equals(getResources().getString(R.string.multiply))){
                        input_before = input_before.substring(0,potition_add-1) + value + input_before.substring(potition_add);
                    }
                    else if(string_check_before.equals(getResources().getString(R.string.division))){
                        input_before = input_before.substring(0,potition_add-1) + value + input_before.substring(potition_add);
                    }
                    else{
                        input_before = input_before.substring(0,potition_add) + value + input_before.substring(potition_add);
                    }
                }
                else {
                    String string_check_before = input_before.substring(potition_add - 1, potition_add);
                    String string_check = input_before.substring(potition_add, potition_add + 1);
                    // In the middle, the operator before the caret is replaced first, then the one
                    // after it; only when neither side is an operator is the new one inserted.
                    if(string_check_before.equals(getResources().getString(R.string.plus))){
                        input_before = input_before.substring(0,potition_add-1) + value + input_before.substring(potition_add);
                    }
                    else if(string_check_before.equals(getResources().getString(R.string.minus))){
                        input_before = input_before.substring(0,potition_add-1) + value + input_before.substring(potition_add);
                    }
                    else if(string_check_before.equals(getResources().getString(R.string.multiply))){
                        input_before = input_before.substring(0,potition_add-1) + value + input_before.substring(potition_add);
                    }
                    else if(string_check_before.equals(getResources().getString(R.string.division))){
                        input_before = input_before.substring(0,potition_add-1) + value + input_before.substring(potition_add);
                    }
                    else{
                        if(string_check.equals(getResources().getString(R.string.plus))){
                            input_before = input_before.substring(0,potition_add) + value + input_before.substring(potition_add+1);
                        }
                        else if(string_check.equals(getResources().getString(R.string.minus))){
                            input_before = input_before.substring(0,potition_add) + value + input_before.substring(potition_add+1);
                        }
                        else if(string_check.equals(getResources().getString(R.string.multiply))){
                            input_before = input_before.substring(0,potition_add) + value + input_before.substring(potition_add+1);
                        }
                        else if(string_check.equals(getResources().getString(R.string.division))){
                            input_before = input_before.substring(0,potition_add) + value + input_before.substring(potition_add+1);
                        }
                        else{
                            input_before = input_before.substring(0,potition_add) + value + input_before.substring(potition_add);
                        }
                    }
                }
                add = hienthi_text(input_before);
                mainPanel.setText(add);
                //tính vị trí mới trả về người dùng
                int vitri_cuoi = mainPanel.length() - ky_tu_sau_con_tro;
                mainPanel.setSelection(vitri_cuoi);
            }
        }
    }

    /**
     * Moves or adds the decimal point for the number under the caret. The forward scan stops at
     * the next operator or parenthesis (or runs to the end), and the backward scan stops just
     * after the previous one (or at 0). Any "." already in that span is removed, so a number keeps
     * at most one dot. Pressing dot moves it to the caret instead of adding a second one.
     */
    private void press_dot() {
        int vitri_het_so = 0, vitri_dot = 0, dem=0;
        String input_before = mainPanel.getText().toString();
        potition_add = mainPanel.getSelectionStart();
        int ky_tu_sau_con_tro = input_before.length() - potition_add;

        //từ đây thì phát triển thuật toán check điều kiện từ vị trí con trỏ cho đến
        // check xem sau vị trí có dấu cộng trừ hoặc dấu ngoặc hoặc dùng lại hay không
        for (int i = potition_add; i < input_before.length(); i++) {
            String value = String.valueOf(input_before.charAt(i));
            if (value.equals(getResources().getString(R.string.plus)) | value.equals(getResources().getString(R.string.minus))
                    | value.equals(getResources().getString(R.string.multiply)) | value.equals(getResources().getString(R.string.division))
                    | value.equals("(") | value.equals(")")) {
                vitri_het_so = i;
                break;
            }
            else if (i == input_before.length()-1){ //tới cuối con trỏ
                vitri_het_so = i+1;
            }
            if (value.equals(".")){
                dem=1;
                vitri_dot = i;
            }
        }
        //từ đây thì phát triển thuật toán check điều kiện từ con trỏ trở về đầu
        int vitri_dau_so = 0;
        for (int i = potition_add-1; i >= 0; i--) {
            String value = String.valueOf(input_before.charAt(i));
            if (value.equals(getResources().getString(R.string.plus)) || value.equals(getResources().getString(R.string.minus))
                    || value.equals(getResources().getString(R.string.multiply)) || value.equals(getResources().getString(R.string.division))
                    || value.equals("(") | value.equals(")")) {
                vitri_dau_so = i+1;
                break;
            }
            else if (i == 0){
                vitri_dau_so = i;
            }
            if (value.equals(".")){
                dem=1;
                vitri_dot = i;
            }
        }
        //xoá dấu chấm khỏi chuỗi nếu có
        if(dem==1){
            input_before = input_before.substring(0,vitri_dot) + input_before.substring(vitri_dot+1);
        }
        String add;
        // With the caret at the start of a number, "0." is inserted instead of "."; empty input
        // therefore becomes "0.", and "5" with the caret at 0 becomes "0.5".
        if (potition_add == vitri_het_so && potition_add == vitri_dau_so) { //từ trong đoạn resuutj xuống dòng này là check xem đại loại là thêm dấu chấm thẳng hay là cho vào số 0
            if(dem==1 & potition_add > vitri_dot){
                // The removed dot sat before the caret, so the caret index moves back one.
                // Example: "3.1" with the caret at the end (3) becomes "31", the caret drops to 2,
                // and the result is "31.".
                potition_add = potition_add - 1; //nếu tồn tại 1 cặp dấu như vụ 3.1+1 =0.1+1 như khi tính nó dịch chuyển
            }
            add = input_before.substring(0, potition_add) + "0." + input_before.substring(potition_add);
        } else if (potition_add == vitri_dau_so) {
            if(dem==1 & potition_add > vitri_dot){
                potition_add = potition_add - 1;
            }
            add = input_before.substring(0, potition_add) + "0." + input_before.substring(potition_add);
        }
        else{
            if(dem==1 & potition_add > vitri_dot){
                potition_add = potition_add - 1;
            }
            add = input_before.substring(0, potition_add) + "." + input_before.substring(potition_add);
        }
        add = hienthi_text(add);
        mainPanel.setText(add);
        int vitri_cuoi = mainPanel.length() - ky_tu_sau_con_tro;
        mainPanel.setSelection(vitri_cuoi);
    }
    //chỉnh cỡ chữ của mấy cái button
    private void size_button(){
        // Every button scales from btn_five's starting size, so all buttons are assumed to start
        // at the same text size.
        btn_clear.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_open.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_close.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_division.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));

        btn_seven.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_eight.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_nine.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_multi.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));

        btn_four.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_five.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_six.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_minus.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));

        btn_one.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_two.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_three.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_plus.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));

        btn_zero.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_dot.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
        btn_equal.setTextSize(TypedValue.COMPLEX_UNIT_PX,((size_btn_bandau*(chieurong))/(0.5f)));
    }

    private void load_data_setting(){
        SharedPreferences sharedPreferences = getSharedPreferences("may_tinh_thu_nho", MODE_PRIVATE);
        auto_save = loadData_boolean("google_billing_xoa_quang_cao");
        //nếu người dùng địch vụ premium thì load lại giá trị đã lưu, không thì dùng giá trị mặc định
        if(auto_save){
            alpha = sharedPreferences.getInt("color_dosang", 155);
            chieurong = sharedPreferences.getFloat("chieu_rong", 0.5f);
            vitri_x = sharedPreferences.getInt("x", 10);
            vitri_y = sharedPreferences.getInt("y", 10);
        }
        else{
            alpha = 155;
            chieurong = 0.5f; // nếu gán 1 floating sẽ rộng to bằng màng hình
            vitri_x = 10;
            vitri_y = 10;
        }
        // Only the width ratio is persisted, so height always mirrors it.
        chieucao = chieurong;
    }
    private void saveData_setting(){ //ghi vào
        SharedPreferences.Editor editor_setting = getSharedPreferences("may_tinh_thu_nho", MODE_PRIVATE).edit();
        editor_setting.putInt("color_dosang", alpha);
        editor_setting.putFloat("chieu_rong",chieurong);
        editor_setting.putInt("x",vitri_x);
        editor_setting.putInt("y",vitri_y);
        editor_setting.apply();
    }
    private void saveData_setting_float(){ //ghi vào
        SharedPreferences.Editor editor_setting = getSharedPreferences("may_tinh_thu_nho", MODE_PRIVATE).edit();
        editor_setting.putBoolean("float_window", false);
        editor_setting.apply();
    }
    private boolean loadData_boolean(
            String key){
        // A missing key reads as false.
        return (getSharedPreferences("may_tinh_thu_nho",MODE_PRIVATE)).getBoolean(key,false);
    }

}
