/*
 * Click handler shared by every CalculadoraLoomis key. onClick looks up the pressed view's id in a
 * map of actions, runs the action, then notifies the calculator's value listener. Each action
 * edits the input string this object owns and copies it into the calculator's display. The length
 * limit, mode and restriction flags are read from the calculator on every click.
 */
package com.bratatix.tpvand2.components;

import android.view.View;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.MultiTicketDialog;

import java.util.HashMap;

class KeypadListener implements View.OnClickListener {

    final CalculadoraLoomis calculator;
    private String input;
    private HashMap<Integer, Runnable> actions;

    public KeypadListener(CalculadoraLoomis calculator) {
        this.calculator = calculator;
        this.input = "";

        // Keys are view ids, so onClick ignores any view whose id is not in the map.
        actions = new HashMap<>();
        actions.put(R.id.btn0, this::pressDigit0);
        actions.put(R.id.btn1, this::pressDigit1);
        actions.put(R.id.btn2, this::pressDigit2);
        actions.put(R.id.btn3, this::pressDigit3);
        actions.put(R.id.btn4, this::pressDigit4);
        actions.put(R.id.btn5, this::pressDigit5);
        actions.put(R.id.btn6, this::pressDigit6);
        actions.put(R.id.btn7, this::pressDigit7);
        actions.put(R.id.btn8, this::pressDigit8);
        actions.put(R.id.btn9, this::pressDigit9);
        actions.put(R.id.btnBackspace, this::onBackspace);
        actions.put(R.id.btnBorrar, this::onClear);
        actions.put(R.id.btnComa, this::onComma);
        actions.put(R.id.btnConfirmar, this::onConfirm);
        actions.put(R.id.btn00, this::onDoubleZero);
        actions.put(R.id.btnBackspaceSecundario, this::onBackspaceSecondary);
        actions.put(R.id.chkNegativo, this::toggleNegative );
    }

    /**
     * Android toggles a CheckBox before calling its click listener, so isChecked already holds the
     * new state; the sign is added or removed at most once.
     */
    private void toggleNegative() {
        if( calculator.checkBoxNegativo.isChecked() ) {
            if( !input.startsWith("-") ) {
                input = "-" + input;
            }
        } else {
            if( input.startsWith("-") ) {
                input = input.substring(1);
            }
        }
        calculator.display.setText(input);
    }

    /**
     * Refuses the whole piece rather than part of it: with maxLength 6 and input "12345", adding
     * "00" would give 7 > 6, so nothing is added. noRepeat refuses a string already present, which
     * keeps the comma unique; canBeEmpty false refuses it as the first character.
     */
    private void appendInput(String s, boolean noRepeat, boolean canBeEmpty) {
        if( noRepeat && input.contains(s) )
            return;
        if( !canBeEmpty && input.isEmpty() )
            return;
        if( calculator.maxLength > 0 && input.length() + s.length() > calculator.maxLength )
            return;
        input += s;
        calculator.display.setText(input);
    }

    /**
     * all clears everything; otherwise the last character is dropped, and empty input stays empty.
     * The display is refreshed in both cases.
     */
    private void deleteInput(boolean all) {
        if( all ) {
            input = "";
        } else if( !input.isEmpty() ) {
            input = input.substring(0, input.length() - 1);
        }
        calculator.display.setText(input);
    }

    /**
     * The 00 key's action depends on the mode and matches the label updateButtonsForMode gave it:
     * double zero, clear, or comma.
     */
    private void onDoubleZero() {
        if( calculator.mode.equals(CalcMode.OPERARIOS) ) {
            // no hacer nada
        } else if( calculator.mode.equals(CalcMode.CAJA_INICIAL) ) {
            appendDigit("00");
        } else if( calculator.mode.equals(CalcMode.CAJA_DENOMS) ) {
            deleteInput(true);
        } else if( calculator.mode.equals(CalcMode.COBROS) ) {
            appendInput(",", true, false);
        }
    }

    private void onConfirm() {
        if( calculator.confirmListener == null )
            return;
        calculator.confirmListener.onConfirm();
    }

    /**
     * Restarts the text as "-" when the negative box is checked, so the sign survives a reset; the
     * display is not updated here.
     */
    public void resetInput() {
        if( calculator.checkBoxNegativo.isChecked() ) {
            input = "-";
        } else {
            input = "";
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setDisplay, or during a charge when the calculator is
        // restricted, change nothing and notify no one.
        if( calculator.display == null )
            return;
        if( calculator.restricted ) {
            if( MultiTicketDialog.chargingInProgress )
                return;
        }

        Runnable action = actions.get(v.getId());
        if( action == null )
            return;
        action.run();

        // Fires after any mapped action, even when appendInput refused the key and the text did
        // not change.
        if( calculator.listener != null )
            calculator.listener.onValueChanged();
    }

    private void onClear() {
        deleteInput(true);
    }

    private void onComma() {
        appendInput(",", true, false);
    }

    private void onBackspaceSecondary() {
        deleteInput(false);
    }

    private void pressDigit2() {
        appendDigit("2");
    }

    private void pressDigit3() {
        appendDigit("3");
    }

    private void pressDigit4() {
        appendDigit("4");
    }

    private void pressDigit5() {
        appendDigit("5");
    }

    private void pressDigit6() {
        appendDigit("6");
    }

    private void pressDigit7() {
        appendDigit("7");
    }

    private void pressDigit8() {
        appendDigit("8");
    }

    private void pressDigit9() {
        appendDigit("9");
    }

    private void appendDigit(String d) {
        appendInput(d, false, true);
    }

    private void pressDigit0() {
        appendDigit("0");
    }

    private void pressDigit1() {
        appendDigit("1");
    }

    private void onBackspace() {
        deleteInput(false);
    }

    public String getInput() {
        return input;
    }
}
