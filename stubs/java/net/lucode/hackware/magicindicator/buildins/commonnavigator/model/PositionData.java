// Stand-in for MagicIndicator's PositionData: the left and right edges of one title, handed to the
// indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mRight;
}
