/*
 * Event node that holds four optional payloads: a resident registration, a time value, and two
 * objects from the two-factor package. Each has its own getter and setter, and they are set and
 * read independently. Neither constructor fills them, so every getter returns null until its
 * setter has been called.
 */
package app.event;

import com.jalrilix.android.api.model.ResidentRegistration;
import com.jalrilix.android.api.model.TimeValue;

import app.twofa.TwoFA;
import app.twofa.TwoFAVerifyCode;

public class CompositeNode extends Node {
    private ResidentRegistration composite;
    private TimeValue listener;
    private TwoFA handler;
    private TwoFAVerifyCode callback;

    public CompositeNode(boolean enabled, int index) {
        super(enabled, index);
    }

    /**
     * Name-based constructor: the enabled flag keeps its default of false.
     */
    public CompositeNode(String name, int index) {
        super(name, index);
    }

    public ResidentRegistration getComposite() {
        return composite;
    }

    public TimeValue getListener() {
        return listener;
    }

    public TwoFA getHandler() {
        return handler;
    }

    public TwoFAVerifyCode getCallback() {
        return callback;
    }

    public void setComposite(ResidentRegistration composite) {
        this.composite = composite;
    }

    public void setListener(TimeValue listener) {
        this.listener = listener;
    }

    public void setHandler(TwoFA handler) {
        this.handler = handler;
    }

    public void setCallback(TwoFAVerifyCode callback) {
        this.callback = callback;
    }
}
