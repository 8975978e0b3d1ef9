/*
 * Wires the click handlers of grupo_combinacion, the six bulk-action buttons and the two section
 * titles, to their views and detaches them again. The constructor looks up each view by id, keeps
 * it in a field, and gives it a listener that calls the matching method on the target activity.
 * unbind clears the target first, then removes each listener and drops each view reference, so a
 * second unbind call fails.
 */
package com.bratatix.tpvand2;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class grupo_combinacion_ViewBinding implements
		Unbinder {
	private grupo_combinacion target;
	private View btnCombinadosAsignarTodos;
	private View btnCombinadosAsignarFamilia;
	private View btnAsignacionAsignarFamilia;
	private View btnCombinadosDesasignarTodos;
	private View btnAsignacionAsignarTodos;
	private View btnAsignacionDesasignarTodos;
	private View headerCombinaciones;
	private View headerAsignacionRapida;

	/**
	 * Every lookup uses findRequiredView, so the layout must contain all eight ids. A missing one
	 * throws, with its description naming the handler method.
	 */
	public grupo_combinacion_ViewBinding(grupo_combinacion target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.BT_COMBINADOS_ARTICULOS_ASIGNAR_TODOS, "method 'onCombinadosAsignarTodosClick'");
		btnCombinadosAsignarTodos = view;
		view.setOnClickListener(new CombinadosAsignarTodosClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.BT_COMBINADOS_ARTICULOS_ASIGNAR_FAMILIA, "method 'onCombinadosAsignarFamiliaClick'");
		btnCombinadosAsignarFamilia = view;
		view.setOnClickListener(new CombinacionAsignarFamiliaClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.BT_ASIGNACION_RAPIDA_ASIGNAR_FAMILIA, "method 'onAsignacionRapidaAsignarFamiliaClick'");
		btnAsignacionAsignarFamilia = view;
		view.setOnClickListener(new AsignacionAsignarFamiliaClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.BT_COMBINADOS_ARTICULOS_DESASIGNAR_TODOS, "method 'onCombinadosDesasignarTodosClick'");
		btnCombinadosDesasignarTodos = view;
		view.setOnClickListener(new CombinadosDesasignarTodosClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.BT_ASIGNACION_RAPIDA_ASIGNAR_TODOS, "method 'onAsignacionRapidaAsignarTodos'");
		btnAsignacionAsignarTodos = view;
		view.setOnClickListener(new AsignacionAsignarTodosClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.BT_ASIGNACION_RAPIDA_DESASIGNAR_TODOS, "method 'onAsignacionRapidaDesasignarTodos'");
		btnAsignacionDesasignarTodos = view;
		view.setOnClickListener(new AsignacionDesasignarTodosClickListener(this, target));
		// Both titles get their own HeaderClickListener, and both are meant to reach
		// onHeaderClick.
		view = Utils.findRequiredView(source, R.id.tv_combinaciones, "method 'onHeaderClick'");
		headerCombinaciones = view;
		view.setOnClickListener(new HeaderClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.TV_ASIGNACION_RAPIDA, "method 'onHeaderClick'");
		headerAsignacionRapida = view;
		view.setOnClickListener(new HeaderClickListener(this, target));
	}

	@Override
	public void unbind() {
		// A cleared target marks bindings already released, so a repeated unbind throws instead of
		// silently running twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target = null;

		// Removing each listener lets go of the activity reference the listener holds, and nulling
		// the field drops the view.
		btnCombinadosAsignarTodos.setOnClickListener(null);
		btnCombinadosAsignarTodos = null;
		btnCombinadosAsignarFamilia.setOnClickListener(null);
		btnCombinadosAsignarFamilia = null;
		btnAsignacionAsignarFamilia.setOnClickListener(null);
		btnAsignacionAsignarFamilia = null;
		btnCombinadosDesasignarTodos.setOnClickListener(null);
		btnCombinadosDesasignarTodos = null;
		btnAsignacionAsignarTodos.setOnClickListener(null);
		btnAsignacionAsignarTodos = null;
		btnAsignacionDesasignarTodos.setOnClickListener(null);
		btnAsignacionDesasignarTodos = null;
		headerCombinaciones.setOnClickListener(null);
		headerCombinaciones = null;
		headerAsignacionRapida.setOnClickListener(null);
		headerAsignacionRapida = null;
	}

	/**
	 * ButterKnife's debouncing base ignores a quick second click, so a double tap runs a bulk
	 * action once.
	 */
	static class CombinadosAsignarTodosClickListener extends butterknife.internal.DebouncingOnClickListener {
		final grupo_combinacion owner;
		/**
		 * Only the activity is kept; the binding argument is not stored.
		 */
		CombinadosAsignarTodosClickListener(grupo_combinacion_ViewBinding binding, grupo_combinacion owner) { this.owner = owner; }
		/**
		 * Called by the debouncing base for each click that passes through. It forwards to the
		 * activity's handler, which writes and then reloads the lists.
		 */
		@Override public void doClick(View v) { owner.onCombinadosAsignarTodosClick(); }
	}

	static class CombinadosDesasignarTodosClickListener extends butterknife.internal.DebouncingOnClickListener {
		final grupo_combinacion owner;
		CombinadosDesasignarTodosClickListener(grupo_combinacion_ViewBinding binding, grupo_combinacion owner) { this.owner = owner; }
		@Override public void doClick(View v) { owner.onCombinadosDesasignarTodosClick(); }
	}

	static class AsignacionAsignarFamiliaClickListener extends butterknife.internal.DebouncingOnClickListener {
		final grupo_combinacion owner;
		AsignacionAsignarFamiliaClickListener(grupo_combinacion_ViewBinding binding, grupo_combinacion owner) { this.owner = owner; }
		@Override public void doClick(View v) { owner.onAsignacionRapidaAsignarFamiliaClick(); }
	}

	static class AsignacionAsignarTodosClickListener extends butterknife.internal.DebouncingOnClickListener {
		final grupo_combinacion owner;
		AsignacionAsignarTodosClickListener(grupo_combinacion_ViewBinding binding, grupo_combinacion owner) { this.owner = owner; }
		@Override public void doClick(View v) { owner.onAsignacionRapidaAsignarTodos(); }
	}

	static class AsignacionDesasignarTodosClickListener extends butterknife.internal.DebouncingOnClickListener {
		final grupo_combinacion owner;
		AsignacionDesasignarTodosClickListener(grupo_combinacion_ViewBinding binding, grupo_combinacion owner) { this.owner = owner; }
		@Override public void doClick(View v) { owner.onAsignacionRapidaDesasignarTodos(); }
	}
}
