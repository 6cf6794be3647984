/*
 * Fixed lists of asset names kept as package-visible static arrays: screen images, one JSON file,
 * ten partner labels and the menu icon keys. No code here reads or changes them.
 */
package app.config;

public abstract class AssetNames {
    /**
     * After the logo, the images come in pairs, a Background file followed by the Src file for the
     * same screen, ten pairs, so 21 names in all.
     */
    static String[] imageFiles = new String[]{
            "Logo.png",
            "InicialBackground.png",
            "InicialSrc.png",
            "MenuCenterBackground.png",
            "MenuCenterSrc.png",
            "MiCuentaBackground.png",
            "MiCuentaSrc.png",
            "ClasesColectivasBackground.png",
            "ClasesColectivasSrc.png",
            "AccesosBackground.png",
            "AccesosSrc.png",
            "ReservasBackground.png",
            "ReservasSrc.png",
            "PagosBackground.png",
            "PagosSrc.png",
            "CreditoBackground.png",
            "CreditoSrc.png",
            "BonosBackground.png",
            "BonosSrc.png",
            "PartidosBackground.png",
            "PartidosSrc.png"
    };

    /**
     * Kept as an array like the others even though it holds a single name, found at index 0.
     */
    static String[] jsonFiles = new String[]{
            "MenuCenter.json"
    };

    /**
     * Ten labels whose numeric suffixes run consecutively from 90 to 99.
     */
    static String[] partnerNames = new String[]{
            "Partner90",
            "Partner91",
            "Partner92",
            "Partner93",
            "Partner94",
            "Partner95",
            "Partner96",
            "Partner97",
            "Partner98",
            "Partner99"
    };

    /**
     * The 31 keys share the prefixes Menu0_, Menu1_ and Extra_ but are not grouped by them:
     * further Menu1 keys and the Menu0 _iOS variants follow the Extra entries, so code reading
     * these keys by position depends on this exact order.
     */
    static String[] menuKeys = new String[]{
            "Menu0_Entrar",
            "Menu0_ActividadesColectivas",
            "Menu0_Cadena",
            "Menu1_Accesos",
            "Menu1_Bonos",
            "Menu1_ClasesColectivas",
            "Menu1_Credito",
            "Menu1_MiCuenta",
            "Menu1_Noticias",
            "Menu1_Pagos",
            "Menu1_Partidos",
            "Menu1_Reservas",
            "Menu1_Servicios",
            "Extra_FlechaIzqda",
            "Extra_FlechaDrcha",
            "Extra_CheckboxEmpty",
            "Extra_CheckboxChecked",
            "Extra_Filtro",
            "Extra_DecoradorReservas",
            "Extra_MarcadorAACC",
            "Menu1_Rutinas",
            "Menu1_PerfilPartidos",
            "Menu1_QR",
            "Menu0_Entrar_iOS",
            "Menu0_ActividadesColectivas_iOS",
            "Menu0_Cadena_iOS",
            "Menu1_Articulos",
            "Menu1_Documentos",
            "Menu1_Aforo",
            "Extra_MarcadorListaEsperaAACC",
            "Menu1_MisNotificaciones"
    };
}
