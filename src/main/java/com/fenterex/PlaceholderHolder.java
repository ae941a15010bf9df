package com.fenterex;

public class PlaceholderHolder {
}
