package com.szagurskii.patternedtextwatcher;

public final class R {}
