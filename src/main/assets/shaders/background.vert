uniform mat4 u_ProjectionView;
uniform vec2 u_AspectRatio;
attribute vec3 a_Position;
attribute vec2 a_Texture;
varying vec2 v_Texture;

// u_AspectRatio shrinks the texture region about its center, so the picture keeps its shape.
void main() {
	v_Texture = (a_Texture - 0.5) * u_AspectRatio + 0.5;
	gl_Position = u_ProjectionView * vec4(a_Position, 1.0);
}
