package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijkplayer option setter (no player runs here).
 */
public interface IOption {
    void setOption(int category, String name, String value);

    void setOption(int category, String name, long value);
}
