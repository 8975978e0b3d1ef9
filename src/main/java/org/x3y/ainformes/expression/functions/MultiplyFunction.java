/*
 * Multiplies exactly two numeric arguments as doubles and returns the product as a value. Each
 * argument is parsed from its text form with Double.parseDouble.
 */
package org.x3y.ainformes.expression.functions;

import checks.Checks;

import java.util.List;

import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.expression.VariableWrapper;
import org.x3y.ainformes.expression.variables.BuiltinValueWrapper;

/**
 * Implements the MULTIPLY() function
 */
public class MultiplyFunction extends BaseExpressionFunction {

	@Override
	public VariableWrapper call(List<VariableWrapper> args, IdentifierScope identifierScope, FunctionScope functionScope) {
		Checks.require(args.size() == 2);
		Checks.require(args.get(0).isValue());
		Checks.require(args.get(1).isValue());
		// The zero initialisers are never used as results, because any parse failure leaves
		// through the catch.
		double op1 = 0, op2 = 0;
		try {
			op1 = Double.parseDouble(args.get(0).getValue().toString());
			op2 = Double.parseDouble(args.get(1).getValue().toString());
		}
		catch (Exception ex) {
			// A failure to parse either operand, such as "x", is rethrown as one RuntimeException
			// that names the function.
			throw new RuntimeException("MULTIPLY(): No se pudo interpretar parametros como numeros");
		}

		return new BuiltinValueWrapper(op1 * op2);
	}
}
