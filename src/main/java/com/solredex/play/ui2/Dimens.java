package com.solredex.play.ui2;

import com.solredex.play.config.SolredexApp;
import com.solredex.play.util.ScreenUtils;

/**
 * These values are computed once, when the class is first used, so SolredexApp.getInstance() must
 * already be set by then.
 */
public class Dimens {

  public static final int paddingSmall =
      ScreenUtils.dpToPx(SolredexApp.getInstance(), 10.0F);
  public static final int paddingMedium =
      ScreenUtils.dpToPx(SolredexApp.getInstance(), 10.0F);

  public static final int paddingLarge =
      ScreenUtils.dpToPx(SolredexApp.getInstance(), 30.0F);

}
