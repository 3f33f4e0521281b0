package app.cylevia.ui;

import com.dalveren.hxhapp.view.BubbleView;

// Maps the ordinals of BubbleView.State to the case labels used when switching over a state
public final class BubbleStateSwitchMap {

  /**
   * Sized to the enum so every ordinal has a slot; a state with no assignment below reads as 0.
   */
  public static final int[] STATE_SWITCH_MAP = new int[BubbleView.State.values().length];

  static {
    // Labels start at 1, so 0 stays free to mean an unmapped state.
    STATE_SWITCH_MAP[BubbleView.State.STATE_NOT_PAY.ordinal()] = 1;
    STATE_SWITCH_MAP[BubbleView.State.STATE_READY.ordinal()] = 2;
    STATE_SWITCH_MAP[BubbleView.State.STATE_DOWN_LOADING.ordinal()] = 3;
    STATE_SWITCH_MAP[BubbleView.State.STATE_PLAYYING.ordinal()] = 4;
    STATE_SWITCH_MAP[BubbleView.State.STATE_PAUSE.ordinal()] = 5;
    STATE_SWITCH_MAP[BubbleView.State.STATE_COMPLETE.ordinal()] = 6;
  }

}
