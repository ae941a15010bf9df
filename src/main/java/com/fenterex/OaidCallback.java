package com.fenterex;

public interface OaidCallback {
    public void onSuccess(String succes);
    public void onError(Exception error);
}
