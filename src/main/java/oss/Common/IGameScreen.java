/*
 * A screen takes its size and drawing and sound APIs in Initialize, advances in Update, draws in
 * Draw and reports through IsFinished when done.
 */
package oss.Common;

public interface IGameScreen
{
	void Initialize(int width, int height, IDrawingAPI drawingApi, ISoundAPI soundApi);

	/** elapsed is in seconds. */
	void Update(IPointerInput pointerInput, float elapsed);

	void Draw();

	boolean IsFinished();
}
