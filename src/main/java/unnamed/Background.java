package unnamed;

public class Background extends Renderable {
	
	public static float scale = 0.25f;
	public static boolean needsReload = false;
	/**
	 * Until setBackgroundNames runs, backgroundCount stays 1, so cycle() always keeps index at 0.
	 */
	private static String[] backgroundNames = null;
	private static int backgroundCount = 1;
	private static int index = 0;
	private static String customPath = "";
	public static float aspectRatio = 1.0f;
	public static DialogHelper log = null;
	public static Sprite sprite = null;
	
	private ShaderProgram shader = null;			// The rendering shader
    int projectionViewLoc = -1; 					// Shader matrix location
    int textureLoc = -1; 							// Texture diffuse location
    int aspectLoc = -1; 							// Aspect ratio correction location
    
    /**
     * The array must not be null, because its length is read at once.
     */
    public static void setBackgroundNames(String s[]){
    	backgroundNames = s;
    	backgroundCount = backgroundNames.length;
    }
    public static final int getIndex(){ return index; }
    /**
     * Wraps index within 0..backgroundCount-1. For example, with 3 backgrounds, next from 2 gives 0
     * and previous from 0 gives 2.
     */
    public static void cycle(boolean next){
		if (next){
			index++;
			if (index > (backgroundCount-1)) index = 0;
		}else{
			index--;
			if (index < 0) index = (backgroundCount-1);
		}
    }
	public static void setIndex(int i){ index = i; }
	public static void setCustomPath(String s){
		customPath = s;
	}
	public static final String getCustomPath(){
		return customPath;
	}
	public static void setBackground(String path){		
		sprite.load(path, scale, false);
		aspectRatio = Sprite.aspectRatio;		
	}
	/**
	 * A non-empty custom path wins. Otherwise the index is used one-based, so index 0 gives
	 * background1.jpg.
	 */
	public static String getBackgroundPath(){
		return customPath.length()>0 ? customPath : "textures/background/background" + String.valueOf(index+1) + ".jpg";
	}
	public static void applyBackground(){
		if (customPath.length()>0)
			setBackground(customPath);
		else
			sprite.loadAsset(SceneRenderer.context, "textures/background/background" + String.valueOf(index+1) + ".jpg", scale, false, false);
	}
	/**
	 * Loads the background only when the sprite has no texture id or no image. Otherwise it calls
	 * clearTextureFlags().
	 */
	public static void refresh(){
		if (sprite.getTextureId() < 0 || sprite.image == null)
			applyBackground();
		else
			clearTextureFlags();
	}
	public static void clearTextureFlags(){
		sprite.reload(Boolean.valueOf(false), false);
	}
	
	/**
	 * The static methods use sprite, so a Background must be constructed before any of them are
	 * called.
	 */
	public Background(){		
		super();
		log = new DialogHelper("Background");
		log.showToastIf("Background()", false);
		setDepth(10.0f);		
        
        sprite = new Sprite();
	}
	
	/**
	 * Must run before draw(), because shader is null until then.
	 */
	public void load() {
		shader = WallpaperRenderer.shaderEffects.getProgram("background");
        
        positionAttrib = shader.attribute("vec3", "a_Position");
        texCoordAttrib = shader.attribute("vec2", "a_Texture"); 		
		        
        projectionViewLoc = shader.uniform("mat4", "u_ProjectionView");
        textureLoc = shader.uniform("sampler2D", "u_TextureDiffuse");
        aspectLoc = shader.uniform("vec2", "u_AspectRatio");
	}	
	@Override
	public void draw(Camera camera){
		if (sprite != null){
			shader.use();

			shader.uniformAt(textureLoc).setSampler(ShaderProgram.textureUnit);
			sprite.bind(sprite.getTextureId(), ShaderProgram.textureUnit);
		
			shader.uniformAt(projectionViewLoc).setMatrix(camera.projectionView);
			
			// With ar 1.78 and aspectRatio 1, landscape gets (1, 0.5625). With ar 0.5625, portrait
			// gets (0.5625, 1).
			float ar = (float)WallpaperRenderer.surfaceWidth / (float)WallpaperRenderer.surfaceHeight; // 1.7, etc
			
			if (ar > 1){
				// Landscape
				shader.uniformAt(aspectLoc).setVec2( 1f, ((1f/ar)*aspectRatio) );
			}else{
				// Portrait
				shader.uniformAt(aspectLoc).setVec2( ((1f*ar)/aspectRatio), 1f );
			}
		}
	}

}
