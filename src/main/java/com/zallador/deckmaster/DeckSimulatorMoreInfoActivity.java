package com.zallador.deckmaster;

public class DeckSimulatorMoreInfoActivity extends BaseActivity {
}
