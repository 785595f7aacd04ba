package oss.bpe;

/**
 * A body collisions never move.
 */
public interface IStatic extends ITwoDimensional
{
}
