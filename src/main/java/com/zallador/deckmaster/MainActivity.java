package com.zallador.deckmaster;

public class MainActivity extends BaseActivity {
}
