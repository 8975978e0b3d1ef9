package calculator;

import com.bratatix.tpvand2.views.CalculatorView;

/** Avisado cuando se acepta (tecla OK) lo tecleado en la calculadora. */
public interface CalculatorListener {
    void onCalculatorAccepted(CalculatorView view);
}
