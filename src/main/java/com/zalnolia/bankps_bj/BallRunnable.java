package com.zalnolia.bankps_bj;

/**
 * Holds the ball so that both steps run together, in order, wherever this Runnable is posted.
 */
final class BallRunnable
  implements Runnable
{
  public final void run()
  {
    LPDoubleBall.access$1700(this.ball);
    LPDoubleBall.access$1800(this.ball);
  }

  BallRunnable(LPDoubleBall paramLPDoubleBall)
  {
    this.ball = paramLPDoubleBall;
  }

final LPDoubleBall ball;
}
