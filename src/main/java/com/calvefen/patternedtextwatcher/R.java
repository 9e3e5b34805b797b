package com.calvefen.patternedtextwatcher;

public final class R {}
