package com.zallador.deckmaster;

public class BoardDetailActivity extends BaseActivity {
}
