/*
 * Calls buildTypeRow and then buildContent on the LPDoubleBall given at construction.
 */
package com.zalnolia.bankps_bj;

final class BallRunnable
  implements Runnable
{
  public final void run()
  {
    this.ball.buildTypeRow();
    this.ball.buildContent();
  }

  BallRunnable(LPDoubleBall paramLPDoubleBall)
  {
    this.ball = paramLPDoubleBall;
  }

final LPDoubleBall ball;
}
