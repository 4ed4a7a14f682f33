package unnamed;

public class ArrowSmall extends Renderable {
	
	private ShaderProgram shader = null;			// The rendering shader	
    /**
     * Must be assigned before draw(), because it starts as null.
     */
    public Sprite sprite = null; 				
    int invertLoc = -1; 							// Invert location
	
	/**
	 * No setSize call, so the Renderable's default size is kept.
	 */
	public ArrowSmall(){
		super();
		setDepth(2f);		
		// For example, minuteHandSize 128 gives a texture scale of 0.125. The offset is
		// minuteHandOffset divided by 1024 in the same way.
		setTextureScale( AdManager.minuteHandSize/1024.0f , 1f);
		setTextureOffset( AdManager.minuteHandOffset/1024.0f , 0f);
    }
	
	/**
	 * Must run before draw(), because shader is null until then.
	 */
	public void load(){
		shader = WallpaperRenderer.shaderEffects.getProgram("arrow");
        
        positionAttrib = shader.attribute("vec3", "a_Position");
        texCoordAttrib = shader.attribute("vec2", "a_Texture");
		
		projectionViewUniform = shader.uniform("mat4", "u_ProjectionView");
		rotationUniform = shader.uniform("float", "u_RotationAngle");
		textureUniform = shader.uniform("sampler2D", "u_TextureDiffuse");
		positionUniform = shader.uniform("vec2", "u_Position");
        invertLoc = shader.uniform("float", "u_Invert");
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void draw(Camera camera){
		shader.use();
		
		// Configure shader tex & pos
		shader.uniformAt(textureUniform).setSampler(ShaderProgram.textureUnit);
		sprite.bind(sprite.getTextureId(), ShaderProgram.textureUnit);
		
		shader.uniformAt(projectionViewUniform).setMatrix(camera.projectionView); 
		shader.uniformAt(rotationUniform).setFloat(rotation); 	// Rotation angle		
		shader.uniformAt(positionUniform).setVec2(positionX, positionY);	// Screen pos
		
		// The uniform is a float, so the flag is sent as 1.0 or 0.0.
		shader.uniformAt(invertLoc).setFloat(ClockModel.invertArrows ? 1.0f : 0.0f); 
	}
	

}
