uniform mat4 u_ProjectionView;
uniform float u_RotationAngle;
uniform vec2 u_Position;
attribute vec3 a_Position;
attribute vec2 a_Texture;
varying vec2 v_Texture;

// The hand turns about the clock's center, u_Position.
void main() {
	vec2 p = a_Position.xy - u_Position;
	float s = sin(u_RotationAngle);
	float c = cos(u_RotationAngle);
	p = vec2(p.x * c - p.y * s, p.x * s + p.y * c) + u_Position;
	v_Texture = a_Texture;
	gl_Position = u_ProjectionView * vec4(p, a_Position.z, 1.0);
}
