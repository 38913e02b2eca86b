package com.zallador.deckmaster;

public class ZoomActivity extends BaseActivity {
}
