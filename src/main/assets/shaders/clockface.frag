precision mediump float;
uniform sampler2D u_TextureDiffuse;
uniform float u_Transparency;
uniform float u_Invert;
varying vec2 v_Texture;

void main() {
	vec4 color = texture2D(u_TextureDiffuse, v_Texture);
	color.rgb = mix(color.rgb, vec3(1.0) - color.rgb, u_Invert);
	gl_FragColor = vec4(color.rgb, color.a * (1.0 - u_Transparency));
}
