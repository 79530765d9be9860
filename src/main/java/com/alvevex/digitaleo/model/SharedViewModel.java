/*
 * ViewModel holding one observable string, so that two screens sharing it can exchange a value.
 */
package com.alvevex.digitaleo.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SharedViewModel extends ViewModel {
    public final MutableLiveData<String> value = new MutableLiveData<>();

    public void setString(String input) {
        // setValue must be called on the main thread. Each call notifies the active observers.
        value.setValue(input);
    }

    public LiveData<String> getString() {
        // Returns the same object, typed read-only, though the public field still allows writes.
        return value;
    }
}
