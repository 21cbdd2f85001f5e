<div class="footer">${pageprops.title}, page class ${pageprops.bodyClass}</div>
</body>
