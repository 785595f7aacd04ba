package oss.Common;

/** Marker for the pointer state handed to screens; they cast it to the platform's own type. */
public interface IPointerInput
{
}
