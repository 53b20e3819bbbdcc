/*
 * Turns edits to a TextView into an Rx stream of CharSequence. Through ValueObservable, each
 * subscriber first receives the text as it is at subscribe time and then every later change. Each
 * subscription gets its own TextWatcherDisposable, which acts as both the text listener and the
 * disposable that unregisters it.
 */
package com.bi.basesdk.basic;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class TextChangeObservable extends ValueObservable<CharSequence> {

  private TextView textView;

  public TextChangeObservable(TextView textView) {
    this.textView = textView;
  }

  @Override
  protected void bindObserver(Observer<? super CharSequence> observer) {
    TextWatcherDisposable disposable = new TextWatcherDisposable(textView,
        observer);
    // onSubscribe runs before the listener is attached and before ValueObservable emits the
    // current text, so the observer gets its disposable ahead of any onNext.
    observer.onSubscribe(disposable);
    textView.addTextChangedListener(disposable);
  }

  @Override
  protected CharSequence getValue() {
    return textView.getText();
  }

  /**
   * MainThreadDisposable makes sure onDispose runs on the main thread, so the watcher is removed
   * on the same thread that TextView callbacks use.
   */
  static final class TextWatcherDisposable extends MainThreadDisposable implements TextWatcher {

    private final TextView textView;
    private final Observer<? super CharSequence> observer;

    TextWatcherDisposable(TextView textView,
        Observer<? super CharSequence> observer) {
      this.textView = textView;
      this.observer = observer;
    }

    @Override
    protected void onDispose() {
      // Removing this watcher stops further callbacks. Without it, the TextView would keep the
      // observer reachable.
      textView.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // This guard drops an edit that arrives after dispose but before the watcher has been
      // removed.
      if (!isDisposed()) {
        observer.onNext(s);
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  }

}
