/*
 * Keeps a group of quantity fields in step as the user types into one of them. afterTextChanged
 * strips commas from the edited text, reformats it through formatCurrentNum with grouping commas,
 * at most 7 integer digits and 2 decimals, and writes it back to currentEt. The typed value is
 * then converted using packQuantity, containerQuantity and planQuantity, in the way chosen by
 * index. The results go through formatChangeNum into changeEt and changeEt1, and into changeEt2
 * when it is present. The setters let callers change the factors between edits, and pickCount is
 * updated only in mode 1 after setContext has supplied a non-null context.
 */
package com.welnotec.wtms.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FormatNumTextWatch implements TextWatcher {

    private EditText currentEt;
    private EditText changeEt;
    private EditText changeEt1;
    private EditText changeEt2;
    private Context context;

    private final int beforePot = 7;
    private final int afterPot = 2;
    /**
     * Chooses how afterTextChanged converts the typed value: 1 divides it by the factors, 2
     * multiplies it by packQuantity, and any other value multiplies it by containerQuantity.
     */
    private int index;
    private double packQuantity = 0;
    private double containerQuantity = 0;
    private double planQuantity = 1;
    private double pickCount = 0;

    /**
     * Three-field form: changeEt2 stays null, so afterTextChanged fills only changeEt and
     * changeEt1.
     */
    public FormatNumTextWatch(EditText curretnEt, EditText changeEt, EditText changeEt1,
                              int index, double packQuantity, double containerQuantity) {
        this.currentEt = curretnEt;
        this.changeEt = changeEt;
        this.changeEt1 = changeEt1;
        this.index = index;
        this.packQuantity = packQuantity;
        this.containerQuantity = containerQuantity;
    }

    public FormatNumTextWatch(EditText curretnEt, EditText changeEt, EditText changeEt1,
                              EditText changeEt2, int index, double packQuantity, double
                              containerQuantity, double planQuantity) {
        this.currentEt = curretnEt;
        this.changeEt = changeEt;
        this.changeEt1 = changeEt1;
        this.changeEt2 = changeEt2;
        this.index = index;
        this.packQuantity = packQuantity;
        this.containerQuantity = containerQuantity;
        this.planQuantity = planQuantity;
    }

    public double getPackQuantity() {
        return packQuantity;
    }

    public void setPackQuantity(double packQuantity) {
        this.packQuantity = packQuantity;
    }

    public double getContainerQuantity() {
        return containerQuantity;
    }

    public void setContainerQuantity(double containerQuantity) {
        this.containerQuantity = containerQuantity;
    }

    public double getPlanQuantity() {
        return planQuantity;
    }

    public void setPlanQuantity(double planQuantity) {
        this.planQuantity = planQuantity;
    }

    public double getPickCount() {
        return pickCount;
    }

    public void setPickCount(double pickCount) {
        this.pickCount = pickCount;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Holds the last comma-free input seen by formatCurrentNum. Writing formatted text back into
     * the watched field calls afterTextChanged again; that call strips the commas, finds the same
     * value and stops instead of looping.
     */
    private String temp = "";

    @Override
    public void afterTextChanged(Editable s) {
        String s1 = s.toString().trim().replace(",", "");
        // Text containing "Na" (such as "NaN") and any text with a minus sign are both forced to
        // 0, so negative values never reach the conversions.
        if (s1.contains("Na")) {
            s1 = "0";
        }
        if (s1.contains("-")) {
            s1 = "0";
        }
        if (!TextUtils.equals(temp, s1)) {
            String s2 = formatCurrentNum(s1);
            String s3 = s2.replace(",", "");
            currentEt.setText(s2);
            // Moves the cursor to the end, because setText would otherwise reset it while the user
            // is typing.
            currentEt.setSelection(s2.length());
            // Empty input formats to "", and the else branch then clears the dependent fields.
            if (!TextUtils.isEmpty(s3) && !TextUtils.equals("", s3)) {
                s3 = s3.trim();
                String regex = "[A-Za-z]";
                if (s3.matches(regex)) {
                    s3 = "0";
                }
                double current = Double.valueOf(s3);
                double changeNum;
                double changeNum1 = 0;
                double changeNum2;
                if (index == 1) {
                    if (context != null) {
                        pickCount = current;
                    }
                    // Example: current 25, packQuantity 10, containerQuantity 12 and planQuantity
                    // 30 give ceil(2.5)=3, ceil(25/12)=3 and |25-30|=5. A zero factor gives 0
                    // instead of dividing by zero.
                    if (packQuantity != 0) {
                        changeNum = Math.ceil(current / packQuantity);
                    } else {
                        changeNum = 0;
                    }
                    if (containerQuantity != 0) {
                        changeNum1 = Math.ceil(current / containerQuantity);
                    }
                    changeNum2 = Math.abs(current - planQuantity);
                } else if (index == 2) {
                    // Here current is multiplied: packQuantity 10 and current 3 give 30, and with
                    // containerQuantity 12 changeNum1 is ceil(30/12)=3.
                    if (packQuantity != 0) {
                        changeNum = Math.ceil(packQuantity * current);
                    } else {
                        changeNum = 0;
                    }
                    if (containerQuantity != 0) {
                        changeNum1 = Math.ceil((packQuantity * current) / containerQuantity);
                    }
                    changeNum2 = Math.abs(Math.ceil(packQuantity * current) - planQuantity);
                } else {
                    if (containerQuantity != 0) {
                        // The product is rounded up, and changeNum1 divides it by packQuantity: 2
                        // × 12 = 24, and ceil(24/10) = 3.
                        changeNum = Math.ceil(containerQuantity * current);
                    } else {
                        changeNum = 0;
                    }
                    if (packQuantity != 0) {
                        changeNum1 = Math.ceil(changeNum / packQuantity);
                    }
                    changeNum2 = Math.abs(Math.ceil(containerQuantity * current) - planQuantity);
                }
                changeEt.setText(formatChangeNum(changeNum));
                changeEt1.setText(formatChangeNum(changeNum1));
                if (changeEt2 != null) {
                    changeEt2.setText(formatChangeNum(changeNum2));
                }
            } else {
                changeEt.setText("");
                changeEt1.setText("");
                if (changeEt2 != null) {
                    changeEt2.setText("");
                }
            }
        }
    }

    /**
     * Returns the display form of s and records s in temp. Text starting with "0" not directly
     * followed by "." collapses to "0" ("05" and "007.5" become "0", "0.5" stays), and a leading
     * "." gets a "0" prefix. The integer part is cut to 7 digits and the fraction to the point
     * plus 2 digits, so "12345678.456" becomes "1,234,567.45".
     */
    private String formatCurrentNum(String s) {
        temp = s;
        String preStr = ""; //整数部分的值
        String proStr = ""; //小数部分的值
        String result; //返回结果
        boolean hasFu = false;
        if (s.startsWith("-")) {
            s = s.substring(1);
            hasFu = true;
        }
        if (s.indexOf('0') == 0 && s.indexOf('.') != 1) {
            s = "0";
        }
        if (s.indexOf('.') != -1) {
            preStr = s.substring(0, s.indexOf('.'));
            proStr = s.substring(s.indexOf('.'));
        } else {
            preStr = s;
        }
        if (preStr.length() > 7) {
            preStr = preStr.substring(0, 7);
        }
        s = preStr + proStr;
        if (s.indexOf('.') == 0) {
            s = "0" + s;
        }
        if (s.indexOf('.') != -1) {
            proStr = s.substring(s.indexOf('.'));
            preStr = s.substring(0, s.indexOf('.'));
        }
        StringBuilder str = new StringBuilder(preStr);
        str.reverse();
        // Each insert lengthens the string by one, so the next slot is 4 characters on: in the
        // reversed "7654321" commas go at 3 and 7, giving "765,432,1".
        for (int i = 3; i < str.length(); i += 4) {
            str.insert(i, ',');  //添加 , 号
        }
        str.reverse();
        if (hasFu) {
            str.insert(0, '-');
        }
        if (proStr != null) {
            if (proStr.length() > 3) {
                proStr = proStr.substring(0, 3);
            }
            str.append(proStr);
        }
        result = str.toString();
        return result;
    }

    /**
     * Groups digits with commas and drops, rather than rounds, anything past 2 decimals: 1234.567
     * gives "1,234.56", and 3.0 gives "3".
     */
    private String formatChangeNum(Double s) {
        DecimalFormat formater = new DecimalFormat("#,##0.##");
        formater.setRoundingMode(RoundingMode.FLOOR);
        String format = formater.format(s);
        return format;
    }
}
