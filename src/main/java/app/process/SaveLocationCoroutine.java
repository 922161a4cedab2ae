/*
 * Runs one save attempt against a remembered location. An empty URI string, or saveAll returning
 * false, opens the document-tree picker through ResultFragment's launcher. create builds a fresh
 * instance carrying the same string, fragment and view bound to the launch scope, and invoke runs
 * its body right away. Any exception is caught and reported on the UI thread through
 * DispatchRunnable, and the block always returns unit.
 */
package app.process;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ui.tasks.DispatchRunnable;
import continuation.Continuation;
import functions.BinaryFunction;
import jobs.JobScope;
import lambdas.SuspendBlock;
import v4.Check;
import v4.Results;
import v4.UnitValue;

public final class SaveLocationCoroutine extends SuspendBlock implements BinaryFunction {

  public Object scope;
  public final String uriString;
  public final ResultFragment fragment;
  public final View view;

  public SaveLocationCoroutine(final String uriString, final ResultFragment resultFragment, final View view, final Continuation completion) {
    super(completion);
    this.uriString = uriString;
    this.fragment = resultFragment;
    this.view = view;
  }

  @Override
  public final Object invoke(final Object launchScope, final Object completion) {
    SaveLocationCoroutine coroutine = (SaveLocationCoroutine) create((JobScope) launchScope, (Continuation) completion);
    UnitValue unit = UnitValue.INSTANCE;
    coroutine.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Continuation create(final Object value, final Continuation completion) {
    final ResultFragment resultFragment = fragment;
    final View view = this.view;
    final SaveLocationCoroutine coroutine = new SaveLocationCoroutine(uriString, resultFragment, view, completion);
    coroutine.scope = value;
    return coroutine;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    final UnitValue unit = UnitValue.INSTANCE;
    final ResultFragment resultFragment = fragment;
    // Rethrows when the resumed result carries a failure, before any save work starts.
    Check.throwOnFailure(result);
    final JobScope launchScope = (JobScope) scope;
    final String uriString = this.uriString;
    final View view = this.view;
    Object outcome;
    try {
      // An empty string means no location is stored. A non-empty string is parsed and tried first;
      // for example, a tree URI that is no longer writable makes saveAll return false, so the
      // picker opens.
      final boolean noLocation = Check.areEqual(uriString, "");
      boolean needsPicker = true;
      if(!noLocation) {
        final Uri documentUri = Uri.parse(uriString);
        Check.checkNotNullExpression(documentUri, "uri");
        final int stable = ResultFragment.STABLE;
        needsPicker = !resultFragment.saveAll(view, documentUri);
      }
      if(needsPicker) {
        final androidx.activity.result.d_2 launcher = resultFragment.grantSaveLocationLauncher;
        if(launcher == null) {
          Check.throwUninitialized("grantSaveLocationLauncher");
          throw null;
        }
        launcher.a(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"));
      }
      outcome = unit;
    }
    catch(Throwable t) {
      // A caught exception becomes a failure value, so the single check below reports it on the UI
      // thread instead of rethrowing.
      outcome = Check.createFailure(t);
    }

    final Throwable error;
    if((error = Results.exceptionOrNull(outcome)) != null) {
      final Activity activity;
      if((activity = resultFragment.f()) != null) {
        final DispatchRunnable dispatchRunnable = new DispatchRunnable(7, resultFragment, error);
        activity.runOnUiThread(dispatchRunnable);
      }
    }

    return unit;
  }
}
